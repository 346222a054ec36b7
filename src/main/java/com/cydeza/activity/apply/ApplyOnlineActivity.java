/*
 * Collects a trainee's registration form (a photo, eleven text fields and a chosen course) and
 * forwards it to the order screen. Tapping a row starts an editor activity for result under
 * request code requestCodeName (10), tagging the intent with a per-field sub-code from 11 to 22.
 * onActivityResult reads that sub-code back from the result and switches on it to store the value
 * and show it, or a prompt if the value is empty. Photo picking goes through the multi-image
 * selector under requestCodePhoto (1). Submit requires name, ID card, mobile, email and course
 * name, then packs every stored field into the OrderActivity intent and closes this screen.
 */
package com.cydeza.activity.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.activity.BaseActivity;
import com.cydeza.widget.CircleImageView;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import subzero.nereo.MultiImageSelectorActivity;

/**
 * 
 * @ClassName: ApplyOnlineActivity
 * @Description: 在线报名
 * 
 */
public class ApplyOnlineActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_return_apply_online;
	private LinearLayout ll_list_system_message;
	private LinearLayout ll_list_usermian_name;
	private LinearLayout ll_list_usermian_nation;
	private LinearLayout ll_list_usermian_often;
	private LinearLayout ll_list_usermian_card;
	private LinearLayout ll_list_usermian_edu;
	private LinearLayout ll_list_usermian_major;
	private LinearLayout ll_list_usermian_phone;
	private LinearLayout ll_list_usermian_email;
	private LinearLayout ll_list_usermian_address;
	private LinearLayout ll_list_usermian_school;
	private LinearLayout ll_list_usermian_time;
	private LinearLayout ll_list_usermian_topic;
	/**
	 * Round view that shows the downsampled photo once one has been picked.
	 */
	private CircleImageView civ;
	private TextView tv_sub;
	
	/**
	 * These value views show each field's current value, or a prompt text after an empty result,
	 * so their text is not a reliable value source; submit uses the String fields below instead.
	 */
	private TextView tv_nickname;// 姓名
	private TextView tv_nicknation; //民族
	private TextView tv_nickoften;// 现居地址
	private TextView tv_nickcard;// 身份证
	private TextView tv_nickedu;// 学历
	private TextView tv_nickmajor;// 专业
	private TextView tv_nickphone;// 手机号
	private TextView tv_nickemail;// 邮箱
	private TextView tv_nickaddress;// 通讯地址
	private TextView tv_nickschool;// 毕业院校
	private TextView tv_nicktime;// 毕业时间
	private TextView tv_nicktopic;// 报名课程
	
	/**
	 * Null until a photo result arrives; then it holds the text of requestCodePhoto, "1", not the
	 * file path, and that is what goes to the order screen as the avatar extra.
	 */
	private String tmp_name;
	private String name;// 姓名
	private String nation;//民族
	private String residence;// 现居地址
	private String cardid;// 身份证
	private String education;// 学历
	private String major;// 专业
	private String mobile;// 手机号
	private String email;// 邮箱
	private String address;// 通讯地址
	private String school;// 毕业院校
	private String design;// 毕业时间
	/**
	 * Set only by the course result (sub-code 22), together with facename and meany; all three
	 * stay null until a course has been picked.
	 */
	private String facecourses_course_id;// 报名课程id
	private String facename;//报名课程
	/**
	 * Copied from sid on every submit tap, so it always equals the school id this screen was
	 * started with.
	 */
	private String facecoursesid;//学校id
	/**
	 * School id from the "sid" extra; passed to FaceActivity when the course row is tapped and
	 * copied into facecoursesid on submit.
	 */
	private String sid;
	private String meany;//报名金额
	
	/**
	 * Replaced wholesale by the selector's "select_result" list on each photo result; only its
	 * first entry is read.
	 */
	private List<String> listUri;
	/**
	 * Outer request codes for startActivityForResult: 1 for the photo selector, and 10 shared by
	 * all twelve field editors, which are told apart by the "requestCodeName" extra instead.
	 */
	public int requestCodePhoto = 1;
	public int requestCodeName = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.showNetworkState(this);
		setContentView(R.layout.activity_apply_online);
		// getStringExtra yields null when the extra is absent; a null sid is then passed unchanged
		// to FaceActivity and OrderActivity.
		sid = this.getIntent().getStringExtra("sid");
		inView();
	}

	/**
	 * Caches every row and value view and registers this activity as the one click listener for
	 * all of them. onClick dispatches on view id, so a new row needs both a listener here and a
	 * case there.
	 */
	private void inView() {
		ll_return_apply_online = (LinearLayout) findViewById(R.id.ll_return_apply_online);
		ll_list_system_message = (LinearLayout) findViewById(R.id.ll_list_system_message);
		ll_list_usermian_name = (LinearLayout) findViewById(R.id.ll_list_usermian_name);
		ll_list_usermian_nation = (LinearLayout) findViewById(R.id.ll_list_usermian_nation);
		ll_list_usermian_often = (LinearLayout) findViewById(R.id.ll_list_usermian_often);
		ll_list_usermian_card = (LinearLayout) findViewById(R.id.ll_list_usermian_card);
		ll_list_usermian_edu = (LinearLayout) findViewById(R.id.ll_list_usermian_edu);
		ll_list_usermian_major = (LinearLayout) findViewById(R.id.ll_list_usermian_major);
		ll_list_usermian_phone = (LinearLayout) findViewById(R.id.ll_list_usermian_phone);
		ll_list_usermian_email = (LinearLayout) findViewById(R.id.ll_list_usermian_email);
		ll_list_usermian_address = (LinearLayout) findViewById(R.id.ll_list_usermian_address);
		ll_list_usermian_school = (LinearLayout) findViewById(R.id.ll_list_usermian_school);
		ll_list_usermian_time = (LinearLayout) findViewById(R.id.ll_list_usermian_time);
		ll_list_usermian_topic = (LinearLayout) findViewById(R.id.ll_list_usermian_topic);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		civ = (CircleImageView) findViewById(R.id.civ);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nicknation = (TextView) findViewById(R.id.tv_nicknation);
		tv_nickoften = (TextView) findViewById(R.id.tv_nickoften);
		tv_nickcard = (TextView) findViewById(R.id.tv_nickcard);
		tv_nickedu = (TextView) findViewById(R.id.tv_nickedu);
		tv_nickmajor = (TextView) findViewById(R.id.tv_nickmajor);
		tv_nickphone = (TextView) findViewById(R.id.tv_nickphone);
		tv_nickemail = (TextView) findViewById(R.id.tv_nickemail);
		tv_nickaddress = (TextView) findViewById(R.id.tv_nickaddress);
		tv_nickschool = (TextView) findViewById(R.id.tv_nickschool);
		tv_nicktime = (TextView) findViewById(R.id.tv_nicktime);
		tv_nicktopic = (TextView) findViewById(R.id.tv_nicktopic);
		listUri = new ArrayList<String>();
		ll_return_apply_online.setOnClickListener(this);
		ll_list_system_message.setOnClickListener(this);
		ll_list_usermian_name.setOnClickListener(this);
		ll_list_usermian_nation.setOnClickListener(this);
		ll_list_usermian_often.setOnClickListener(this);
		ll_list_usermian_card.setOnClickListener(this);
		ll_list_usermian_edu.setOnClickListener(this);
		ll_list_usermian_major.setOnClickListener(this);
		ll_list_usermian_phone.setOnClickListener(this);
		ll_list_usermian_email.setOnClickListener(this);
		ll_list_usermian_address.setOnClickListener(this);
		ll_list_usermian_school.setOnClickListener(this);
		ll_list_usermian_time.setOnClickListener(this);
		ll_list_usermian_topic.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Three kinds of action: back finishes, the photo row and field rows start activities for
		// result, and tv_sub validates and submits.
		switch (v.getId()) {
		case R.id.ll_return_apply_online:// 返回
			finish();
			break;
		case R.id.ll_list_system_message: // 选择照片
			// The selector is limited to one image with the camera offered; onActivityResult
			// relies on that limit by reading only index 0.
			Intent intent = new Intent(ApplyOnlineActivity.this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 1);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, requestCodePhoto);
			break;
		case R.id.ll_list_usermian_name:// 姓名
			// Each field case takes the row label's text as the editor title and the value view's
			// current text as its input. If nothing has been entered, that input is the prompt
			// text the view shows.
			TextView tv_personal_name = (TextView)findViewById(R.id.tv_personal_name);
			String title1 = tv_personal_name.getText().toString().trim();
			// This lookup returns the same view already cached in inView, so reassigning the field
			// changes nothing.
			tv_nickname = (TextView) findViewById(R.id.tv_nickname);
			String input1 = tv_nickname.getText().toString().trim();
			Intent itName = new Intent(this, TableActivity.class);
			itName.putExtra("title", title1);
			itName.putExtra("input", input1);
			// Sub-code 11 rides in the intent and is read back from the result's "requestCodeName"
			// extra; the outer request code is 10 for every field.
			itName.putExtra("requestCodeName", 11);
			startActivityForResult(itName, requestCodeName);
			break;
		case R.id.ll_list_usermian_nation:// 民族
			TextView tv_personal_nation = (TextView)findViewById(R.id.tv_personal_nation);
			String title2 = tv_personal_nation.getText().toString().trim();
			tv_nicknation = (TextView) findViewById(R.id.tv_nicknation);
			String input2 = tv_nicknation.getText().toString().trim();
			Intent itNation = new Intent(this, TableActivity.class);
			itNation.putExtra("title", title2);
			itNation.putExtra("input", input2);
			itNation.putExtra("requestCodeName", 12);
			startActivityForResult(itNation, requestCodeName);
			break;
		case R.id.ll_list_usermian_often:// 现居地
			TextView tv_personal_often = (TextView)findViewById(R.id.tv_personal_often);
			String title3 = tv_personal_often.getText().toString().trim();
			tv_nickoften = (TextView) findViewById(R.id.tv_nickoften);
			String input3 = tv_nickoften.getText().toString().trim();
			Intent itOften = new Intent(this, TableActivity.class);
			itOften.putExtra("title", title3);
			itOften.putExtra("input", input3);
			itOften.putExtra("requestCodeName", 13);
			startActivityForResult(itOften, requestCodeName);
			break;
		case R.id.ll_list_usermian_card:// 身份证
			TextView tv_personal_card = (TextView)findViewById(R.id.tv_personal_card);
			String title4 = tv_personal_card.getText().toString().trim();
			tv_nickcard = (TextView) findViewById(R.id.tv_nickcard);
			String input4 = tv_nickcard.getText().toString().trim();
			Intent itCard = new Intent(this, TableActivity.class);
			itCard.putExtra("title", title4);
			itCard.putExtra("input", input4);
			itCard.putExtra("requestCodeName", 14);
			startActivityForResult(itCard, requestCodeName);
			break;
		case R.id.ll_list_usermian_edu:// 学历
			TextView tv_personal_edu = (TextView)findViewById(R.id.tv_personal_edu);
			String title5 = tv_personal_edu.getText().toString().trim();
			tv_nickedu = (TextView) findViewById(R.id.tv_nickedu);
			String input5 = tv_nickedu.getText().toString().trim();
			Intent itEdu = new Intent(this, TableActivity.class);
			itEdu.putExtra("title", title5);
			itEdu.putExtra("input", input5);
			itEdu.putExtra("requestCodeName", 15);
			startActivityForResult(itEdu, requestCodeName);
			break;
		case R.id.ll_list_usermian_major:// 专业
			TextView tv_personal_major = (TextView)findViewById(R.id.tv_personal_major);
			String title6 = tv_personal_major.getText().toString().trim();
			tv_nickmajor = (TextView) findViewById(R.id.tv_nickmajor);
			String input6 = tv_nickmajor.getText().toString().trim();
			Intent itMajor = new Intent(this, TableActivity.class);
			itMajor.putExtra("title", title6);
			itMajor.putExtra("input", input6);
			itMajor.putExtra("requestCodeName", 16);
			startActivityForResult(itMajor, requestCodeName);
			break;
		case R.id.ll_list_usermian_phone:// 手机号
			TextView tv_personal_phone = (TextView)findViewById(R.id.tv_personal_phone);
			String title7 = tv_personal_phone.getText().toString().trim();
			tv_nickphone = (TextView) findViewById(R.id.tv_nickphone);
			String input7 = tv_nickphone.getText().toString().trim();
			Intent itPhone = new Intent(this, TableActivity.class);
			itPhone.putExtra("title", title7);
			itPhone.putExtra("input", input7);
			itPhone.putExtra("requestCodeName", 17);
			startActivityForResult(itPhone, requestCodeName);
			break;
		case R.id.ll_list_usermian_email:// 邮箱
			TextView tv_personal_email = (TextView)findViewById(R.id.tv_personal_email);
			String title8 = tv_personal_email.getText().toString().trim();
			tv_nickemail = (TextView) findViewById(R.id.tv_nickemail);
			String input8 = tv_nickemail.getText().toString().trim();
			Intent itEmail = new Intent(this, TableActivity.class);
			itEmail.putExtra("title", title8);
			itEmail.putExtra("input", input8);
			itEmail.putExtra("requestCodeName", 18);
			startActivityForResult(itEmail, requestCodeName);
			break;
		case R.id.ll_list_usermian_address:// 地址
			TextView tv_personal_address = (TextView)findViewById(R.id.tv_personal_address);
			String title9 = tv_personal_address.getText().toString().trim();
			tv_nickaddress = (TextView) findViewById(R.id.tv_nickaddress);
			String input9 = tv_nickaddress.getText().toString().trim();
			Intent itAddress = new Intent(this, TableActivity.class);
			itAddress.putExtra("title", title9);
			itAddress.putExtra("input", input9);
			itAddress.putExtra("requestCodeName", 19);
			startActivityForResult(itAddress, requestCodeName);
			break;
		case R.id.ll_list_usermian_school:// 毕业院校
			TextView tv_personal_school = (TextView)findViewById(R.id.tv_personal_school);
			String title10 = tv_personal_school.getText().toString().trim();
			tv_nickschool = (TextView) findViewById(R.id.tv_nickschool);
			String input10 = tv_nickschool.getText().toString().trim();
			Intent itSchool = new Intent(this, TableActivity.class);
			itSchool.putExtra("title", title10);
			itSchool.putExtra("input", input10);
			itSchool.putExtra("requestCodeName", 20);
			startActivityForResult(itSchool, requestCodeName);
			break;
		case R.id.ll_list_usermian_time:// 毕业时间
			TextView tv_personal_time = (TextView)findViewById(R.id.tv_personal_time);
			String title11 = tv_personal_time.getText().toString().trim();
			tv_nicktime = (TextView) findViewById(R.id.tv_nicktime);
			String input11 = tv_nicktime.getText().toString().trim();
			Intent itTime = new Intent(this, TableActivity.class);
			itTime.putExtra("title", title11);
			itTime.putExtra("input", input11);
			itTime.putExtra("requestCodeName", 21);
			startActivityForResult(itTime, requestCodeName);
			break;
		case R.id.ll_list_usermian_topic:// 报名课程
			TextView tv_personal_topic = (TextView)findViewById(R.id.tv_personal_topic);
			String title12 = tv_personal_topic.getText().toString().trim();
			tv_nicktopic = (TextView) findViewById(R.id.tv_nicktopic);
			String input12 = tv_nicktopic.getText().toString().trim();
			// The course row opens FaceActivity instead of TableActivity and also passes sid. Its
			// result (sub-code 22) carries the price and course id in addition to the name.
			Intent itTopic = new Intent(this, FaceActivity.class);	
			System.out.println("学校id-------->00"+sid);
			itTopic.putExtra("sid", sid);
			itTopic.putExtra("title", title12);
			itTopic.putExtra("input", input12);
			itTopic.putExtra("requestCodeName", 22);
			startActivityForResult(itTopic, requestCodeName);
			break;
		case R.id.tv_sub:// 提交
			// Done before validation, so it runs even when submit is refused.
			facecoursesid = sid;
			// Only five fields are required: nation, residence, education, major, address, school,
			// graduation time and the photo may stay null and are then sent as null extras. Both
			// null and "" count as missing, for example after an editor returned empty content.
			if (name==null||"".equals(name)||cardid==null||"".equals(cardid)||mobile==null||"".equals(mobile)||email==null||"".equals(email)||facename==null||"".equals(facename)) {
				Toast.makeText(this, "请完善必填项", Toast.LENGTH_LONG).show();
			}else {
				Intent play = new Intent(this, OrderActivity.class);
				// meany is null here if the course editor returned no "meany" extra; it is logged
				// and forwarded as is.
				System.out.println("报名金额是：---》"+meany);
				play.putExtra("tmp_name", tmp_name);// 头像
				play.putExtra("name", name);//姓名
				play.putExtra("nation", nation);// 民族
				play.putExtra("residence", residence);// 现居
				play.putExtra("cardid", cardid);// 身份证
				play.putExtra("education", education);// 学历
				play.putExtra("major", major);// 专业
				play.putExtra("mobile", mobile);// 手机号
				play.putExtra("email", email);// 邮箱
				play.putExtra("address", address);// 地址
				play.putExtra("school", school);// 毕业院校
				play.putExtra("design", design);// 毕业时间
				play.putExtra("facecourses_course_id", facecourses_course_id);// 报名课程id
				play.putExtra("facename", facename);// 报名课程
				play.putExtra("facecoursesid", facecoursesid);// 报名学校id
				play.putExtra("meany", meany);//报名金额
				startActivity(play);
				// Finishing after the launch removes the form from the back stack, so leaving the
				// order screen does not return to it and the entered values are dropped.
				finish();
			}		
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCodePhoto) {
			if (data != null && data.getExtras() != null) {
				listUri = data.getExtras().getStringArrayList("select_result");
				// Only the first selected path is used, matching the one-image limit sent when the
				// selector was started.
				File file = new File(listUri.get(0));
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of each dimension, so a 4000x3000 photo
				// becomes a 1000x750 bitmap, one sixteenth of the pixels.
				opts.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				// requestCodePhoto + "" evaluates to "1" as long as the code stays 1.
				tmp_name  = requestCodePhoto + "";
				civ.setImageBitmap(bitmap);
			}
		}
		// This check is separate from the photo branch above; because the two request codes differ
		// (1 and 10), at most one of them runs for a given result.
		if ((requestCode == requestCodeName)&& (data != null)&& (data.getExtras() != null)) { // 获取输入的返回信息，并判断
				// The default 0 matches no case, so a result that lacks the sub-code leaves every
				// field and view unchanged.
				int code = data.getIntExtra("requestCodeName", 0);
				switch (code) {
				// Each tv_nick* view is assigned in inView, so these cases work in any
				// activity instance that receives the result.
				case 11:// 姓名
					// Every case follows the same pattern. The field takes the returned "content"
					// even when it is null or empty, so clearing an entry also clears the value
					// the submit check reads, while the view falls back to a prompt.
					name = data.getStringExtra("content");
					if (name != null && !"".equals(name)) {
						tv_nickname.setText(name);
					} else {
						tv_nickname.setText("请输入学员姓名");
					}
					break;
				case 12:// 民族
					nation = data.getStringExtra("content");
					if (nation != null && !"".equals(nation)) {
						tv_nicknation.setText(nation);
					} else {
						tv_nicknation.setText("请输入民族");
					}
					break;
				case 13:// 现居
					residence = data.getStringExtra("content");
					if (residence != null && !"".equals(residence)) {
						tv_nickoften.setText(residence);
					} else {
						tv_nickoften.setText("请输入地址");
					}
					break;
				case 14:// 身份证
					// The card number is stored exactly as returned; nothing here checks its
					// length or format. Only emptiness matters to submit.
					cardid = data.getStringExtra("content");
					if (cardid != null && !"".equals(cardid)) {
						tv_nickcard.setText(cardid);
					} else {
						tv_nickcard.setText("请输入身份证号");
					}
					break;
				case 15:// 学历
					education = data.getStringExtra("content");
					if (education != null && !"".equals(education)) {
						tv_nickedu.setText(education);
					} else {
						tv_nickedu.setText("请输入学历");
					}
					break;
				case 16:// 专业
					major = data.getStringExtra("content");
					if (major != null && !"".equals(major)) {
						tv_nickmajor.setText(major);
					} else {
						tv_nickmajor.setText("请输入专业");
					}
					break;
				case 17:// 手机号
					// Same for the mobile number: any non-empty text passes the submit check.
					mobile = data.getStringExtra("content");
					if (mobile != null && !"".equals(mobile)) {
						tv_nickphone.setText(mobile);
					} else {
						tv_nickphone.setText("请输入手机号");
					}
					break;
				case 18:// 邮箱
					email = data.getStringExtra("content");
					if (email != null && !"".equals(email)) {
						tv_nickemail.setText(email);
					} else {
						tv_nickemail.setText("请输入邮箱");
					}
					break;
				case 19:// 地址
					// Address and residence are separate values; this one comes from the address
					// row (sub-code 19) and goes to the order screen as "address".
					address = data.getStringExtra("content");
					if (address != null && !"".equals(address)) {
						tv_nickaddress.setText(address);
					} else {
						tv_nickaddress.setText("请输入现居地址");
					}
					break;
				case 20:// 毕业院校
					school = data.getStringExtra("content");
					if (school != null && !"".equals(school)) {
						tv_nickschool.setText(school);
					} else {
						tv_nickschool.setText("请输入毕业院校");
					}
					break;
				case 21:// 毕业时间
					// The graduation time is kept as the editor's text and forwarded under the key
					// "design".
					design = data.getStringExtra("content");
					if (design != null && !"".equals(design)) {
						tv_nicktime.setText(design);
					} else {
						tv_nicktime.setText("请输入毕业时间");
					}
					break;
				case 22:// 报名课程
					facename = data.getStringExtra("content");
					// Price and course id are overwritten together with the name on every course
					// result, even when the name comes back empty. In that case submit is still
					// refused because facename is empty.
					meany = data.getStringExtra("meany");
					facecourses_course_id = data.getStringExtra("facecourses_course_id");
					// The prompt replaces the view text only when the name is empty; a valid price
					// or course id alone does not show anything.
					if (facename != null && !"".equals(facename)) {
						tv_nicktopic.setText(facename);
					} else {
						tv_nicktopic.setText("请选择报名课程");
					}
					break;
				}
		}
	}
}
