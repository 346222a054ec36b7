/*
 * Collects an applicant's personal details, an optional photo and a chosen course, then hands them
 * all to the order screen. Each text row opens an editor with the row's label and its current
 * text, under one shared request code, 10, plus a sub-code from 11 to 22 in the "requestCodeName"
 * extra. The editor is expected to echo that sub-code back, so onActivityResult routes on the
 * echoed extra rather than on the request code, and stores each value in a String field and in the
 * row's TextView. On submit, five fields are checked and every value is forwarded to
 * OrderBlueActivity.
 */
package com.cydeza.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.widget.CircleImageView;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import subzero.nereo.MultiImageSelectorActivity;

public class ApplyOnlineBlueActivity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout ll_return_apply_online;//返回

    private LinearLayout ll_list_system_message;//选择头像

    private LinearLayout ll_list_usermian_name;//个人信息_姓名
    private LinearLayout ll_list_usermian_nation;//个人信息_民族
    private LinearLayout ll_list_usermian_often;//个人信息_经常居住地
    private LinearLayout ll_list_usermian_card;//个人信息_身份证号
    private LinearLayout ll_list_usermian_edu;//个人信息_教育程度
    private LinearLayout ll_list_usermian_major;//个人信息_现从事专业
    private LinearLayout ll_list_usermian_phone;//个人信息_手机
    private LinearLayout ll_list_usermian_email;//个人信息_电子邮箱
    private LinearLayout ll_list_usermian_address;//个人信息_现居住地
    private LinearLayout ll_list_usermian_school;//个人信息_所在高校
    private LinearLayout ll_list_usermian_time;//个人信息_毕业时间
    private LinearLayout ll_list_usermian_topic;//个人信息_课程主选题目

    //输入
    private TextView tv_nickname;
    private TextView tv_nicknation;
    private TextView tv_nickoften;
    private TextView tv_nickcard;
    private TextView tv_nickedu;
    private TextView tv_nickmajor;
    private TextView tv_nickphone;
    private TextView tv_nickemail;
    private TextView tv_nickaddress;
    private TextView tv_nickschool;
    private TextView tv_nicktime;
    private TextView tv_nicktopic;

    //提交
    private TextView tv_sub;


    /**
     * Request code for the image selector. Its value is also copied into tmp_name after a pick, so
     * with 1 tmp_name becomes "1".
     */
    public int requestCodePhoto = 1;//头像
    /**
     * Shared by every text row and the course row. The row is identified by the 11–22 sub-code
     * sent alongside, so a new row needs a new sub-code and a matching case in onActivityResult,
     * not a new request code.
     */
    public int requestCodeName = 10;//输入


    //头像
    private CircleImageView civ;

    //图片选择后的返回值
    private List<String> listUri;

    //学校id
    private String sid;

    //返回的值
    private String name;//姓名
    private String nation;//民族
    private String residence;//住址
    private String cardid;//身份证
    private String education;//学历
    private String major;//专业
    private String mobile;//手机
    private String email;//邮箱
    private String address;//地址
    private String school;//学校
    private String design;//时间
    private String facename;//课程名称
    /**
     * Filled on submit from sid, the school id this screen was started with, and never from an
     * editor result.
     */
    private String facecoursesid;//那个学校
    private String facecourses_course_id;//具体课程id
    /**
     * Set only from the course screen's result (case 22) and forwarded unchanged to the order
     * screen.
     */
    private String meany;//金额

    /**
     * Stays null until a photo result arrives and then holds the text of requestCodePhoto, not a
     * path. It is forwarded as it is, so a submission without a photo carries null here.
     */
    private String tmp_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);//判断连接网络
        setContentView(R.layout.activity_apply_online);

        //接收学校id
        Intent  intent=getIntent();
        // getStringExtra gives null when the caller set no "sid". The value is later passed to
        // FaceBlueActivity and copied into facecoursesid.
        sid=intent.getStringExtra("sid");

        //初始化视图
       inView();
    }

    //初始化视图
    private void inView() {
        //返回
        ll_return_apply_online= (LinearLayout) findViewById(R.id.ll_return_apply_online);

        //选择头像
        ll_list_system_message= (LinearLayout) findViewById(R.id.ll_list_system_message);

        //个人信息_姓名
        ll_list_usermian_name= (LinearLayout) findViewById(R.id.ll_list_usermian_name);

        //个人信息_民族
        ll_list_usermian_nation= (LinearLayout) findViewById(R.id.ll_list_usermian_nation);

        //个人信息_经常居住地
        ll_list_usermian_often= (LinearLayout) findViewById(R.id.ll_list_usermian_often);

        //个人信息_身份证号
        ll_list_usermian_card= (LinearLayout) findViewById(R.id.ll_list_usermian_card);

        //个人信息_教育程度
        ll_list_usermian_edu= (LinearLayout) findViewById(R.id.ll_list_usermian_edu);

        //个人信息_现从事专业
        ll_list_usermian_major= (LinearLayout) findViewById(R.id.ll_list_usermian_major);

        //个人信息_手机
        ll_list_usermian_phone= (LinearLayout) findViewById(R.id.ll_list_usermian_phone);

        //个人信息_电子邮箱
        ll_list_usermian_email= (LinearLayout) findViewById(R.id.ll_list_usermian_email);

        //个人信息_现居住地
        ll_list_usermian_address= (LinearLayout) findViewById(R.id.ll_list_usermian_address);

        //个人信息_所在高校
        ll_list_usermian_school= (LinearLayout) findViewById(R.id.ll_list_usermian_school);

        //个人信息_毕业时间
        ll_list_usermian_time= (LinearLayout) findViewById(R.id.ll_list_usermian_time);

        //个人信息_课程主选题目
        ll_list_usermian_topic= (LinearLayout) findViewById(R.id.ll_list_usermian_topic);

        //提交
        tv_sub= (TextView) findViewById(R.id.tv_sub);

        //输入
        tv_nickname= (TextView) findViewById(R.id.tv_nickname);
        tv_nicknation= (TextView) findViewById(R.id.tv_nicknation);
        tv_nickoften= (TextView) findViewById(R.id.tv_nickoften);
        tv_nickcard= (TextView) findViewById(R.id.tv_nickcard);
        tv_nickedu= (TextView) findViewById(R.id.tv_nickedu);
        tv_nickmajor= (TextView) findViewById(R.id.tv_nickmajor);
        tv_nickphone= (TextView) findViewById(R.id.tv_nickphone);
        tv_nickemail= (TextView) findViewById(R.id.tv_nickemail);
        tv_nickaddress= (TextView) findViewById(R.id.tv_nickaddress);
        tv_nickschool= (TextView) findViewById(R.id.tv_nickschool);
        tv_nicktime= (TextView) findViewById(R.id.tv_nicktime);
        tv_nicktopic= (TextView) findViewById(R.id.tv_nicktopic);

        //头像
        civ= (CircleImageView) findViewById(R.id.civ);

        // Starts as an empty list so the field is not null before the first photo result replaces
        // it wholesale.
        listUri = new ArrayList<String>();

        //监听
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
        // Each text case repeats one pattern: read a label and a current value, then start an
        // editor for result under requestCodeName with a distinct sub-code.
        switch (v.getId()){
            //返回
            case R.id.ll_return_apply_online:
                finish();
                break;

            //选择头像（单选，可拍照）
            case R.id.ll_list_system_message:
                // With max_select_count 1, onActivityResult reads only index 0 of the returned
                // list.
                Intent systemIntent = new Intent(ApplyOnlineBlueActivity.this, MultiImageSelectorActivity.class);
                systemIntent.putExtra("show_camera", true);
                systemIntent.putExtra("max_select_count", 1);
                systemIntent.putExtra("select_count_mode", 0);
                startActivityForResult(systemIntent, requestCodePhoto);
                break;




            //个人信息_姓名
            case R.id.ll_list_usermian_name:
                // The label view's trimmed text becomes the editor's "title" and the row's current
                // text becomes "input". After an empty result that text is the placeholder prompt
                // set in onActivityResult, so the editor receives the prompt rather than an empty
                // string.
                final TextView tv_personal_name= (TextView) findViewById(R.id.tv_personal_name);
                String biaoqian_name=tv_personal_name.getText().toString().trim();
                // This view is also looked up in inView, so onActivityResult can write to it
                // even when the activity was recreated before the result arrives.
                tv_nickname= (TextView) findViewById(R.id.tv_nickname);
                String content_name=tv_nickname.getText().toString().trim();
                Intent intent_name=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_name.putExtra("title",biaoqian_name);
                intent_name.putExtra("input",content_name);
                // 11 must match case 11 in onActivityResult. If the editor does not return this
                // extra, getIntExtra falls back to 0, which matches no case, and the edit is
                // dropped.
                intent_name.putExtra("requestCodeName",11);
                startActivityForResult(intent_name,requestCodeName);
                break;

            //个人信息_民族
            case R.id.ll_list_usermian_nation:
                final TextView tv_personal_nation= (TextView) findViewById(R.id.tv_personal_nation);
                String biaoqian_nation=tv_personal_nation.getText().toString().trim();
                tv_nicknation= (TextView) findViewById(R.id.tv_nicknation);
                String content_nation=tv_nicknation.getText().toString().trim();
                Intent intent_nation=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_nation.putExtra("title",biaoqian_nation);
                intent_nation.putExtra("input",content_nation);
                // Sub-code 12 is routed to case 12, which fills nation, an optional field on
                // submit.
                intent_nation.putExtra("requestCodeName",12);
                startActivityForResult(intent_nation,requestCodeName);
                break;
            //个人信息_经常居住地
            case R.id.ll_list_usermian_often:
                final TextView tv_personal_often= (TextView) findViewById(R.id.tv_personal_often);
                String biaoqian_often=tv_personal_often.getText().toString().trim();
                tv_nickoften= (TextView) findViewById(R.id.tv_nickoften);
                String content_often=tv_nickoften.getText().toString().trim();
                Intent intent_often=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_often.putExtra("title",biaoqian_often);
                intent_often.putExtra("input",content_often);
                intent_often.putExtra("requestCodeName",13);
                startActivityForResult(intent_often,requestCodeName);
                break;

            //个人信息_身份证号
            case R.id.ll_list_usermian_card:
                final TextView tv_personal_card= (TextView) findViewById(R.id.tv_personal_card);
                String biaoqian_card=tv_personal_card.getText().toString().trim();
                tv_nickcard= (TextView) findViewById(R.id.tv_nickcard);
                String content_card=tv_nickcard.getText().toString().trim();
                Intent intent_card=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_card.putExtra("title",biaoqian_card);
                intent_card.putExtra("input",content_card);
                // Card id is one of the five values the submit check requires, so this row must be
                // filled before the order screen can open.
                intent_card.putExtra("requestCodeName",14);
                startActivityForResult(intent_card,requestCodeName);
                break;

            //个人信息_教育程度
            case R.id.ll_list_usermian_edu:
                final TextView tv_personal_edu= (TextView) findViewById(R.id.tv_personal_edu);
                String biaoqian_edu=tv_personal_edu.getText().toString().trim();
                tv_nickedu= (TextView) findViewById(R.id.tv_nickedu);
                String content_edu=tv_nickedu.getText().toString().trim();
                Intent intent_edu=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_edu.putExtra("title",biaoqian_edu);
                intent_edu.putExtra("input",content_edu);
                // Education is optional: submit forwards it even when it is still null.
                intent_edu.putExtra("requestCodeName",15);
                startActivityForResult(intent_edu,requestCodeName);
                break;

            //个人信息_现从事专业
            case R.id.ll_list_usermian_major:
                final TextView tv_personal_major= (TextView) findViewById(R.id.tv_personal_major);
                String biaoqian_major=tv_personal_major.getText().toString().trim();
                tv_nickmajor= (TextView) findViewById(R.id.tv_nickmajor);
                String content_major=tv_nickmajor.getText().toString().trim();
                Intent intent_major=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_major.putExtra("title",biaoqian_major);
                intent_major.putExtra("input",content_major);
                intent_major.putExtra("requestCodeName",16);
                startActivityForResult(intent_major,requestCodeName);
                break;

            //个人信息_手机
            case R.id.ll_list_usermian_phone:
                final TextView tv_personal_phone= (TextView) findViewById(R.id.tv_personal_phone);
                String biaoqian_phone=tv_personal_phone.getText().toString().trim();
                tv_nickphone= (TextView) findViewById(R.id.tv_nickphone);
                String content_phone=tv_nickphone.getText().toString().trim();
                Intent intent_phone=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_phone.putExtra("title",biaoqian_phone);
                intent_phone.putExtra("input",content_phone);
                // Mobile is required on submit. Its result arrives in case 17.
                intent_phone.putExtra("requestCodeName",17);
                startActivityForResult(intent_phone,requestCodeName);
                break;

            //个人信息_电子邮箱
            case R.id.ll_list_usermian_email:
                final TextView tv_personal_email= (TextView) findViewById(R.id.tv_personal_email);
                String biaoqian_email=tv_personal_email.getText().toString().trim();
                tv_nickemail= (TextView) findViewById(R.id.tv_nickemail);
                String content_email=tv_nickemail.getText().toString().trim();
                Intent intent_email=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_email.putExtra("title",biaoqian_email);
                intent_email.putExtra("input",content_email);
                // Email is required on submit. Its result arrives in case 18.
                intent_email.putExtra("requestCodeName",18);
                startActivityForResult(intent_email,requestCodeName);
                break;

            //个人信息_现居住地
            case R.id.ll_list_usermian_address:
                final TextView tv_personal_address= (TextView) findViewById(R.id.tv_personal_address);
                String biaoqian_address=tv_personal_address.getText().toString().trim();
                tv_nickaddress= (TextView) findViewById(R.id.tv_nickaddress);
                String content_address=tv_nickaddress.getText().toString().trim();
                Intent intent_address=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_address.putExtra("title",biaoqian_address);
                intent_address.putExtra("input",content_address);
                intent_address.putExtra("requestCodeName",19);
                // Address (case 19) is separate from residence (case 13). Both are optional and
                // are forwarded under different extra keys.
                startActivityForResult(intent_address,requestCodeName);
                break;

            //个人信息_所在高校
            case R.id.ll_list_usermian_school:
                final TextView tv_personal_school= (TextView) findViewById(R.id.tv_personal_school);
                String biaoqian_school=tv_personal_school.getText().toString().trim();
                tv_nickschool= (TextView) findViewById(R.id.tv_nickschool);
                String content_school=tv_nickschool.getText().toString().trim();
                Intent intent_school=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_school.putExtra("title",biaoqian_school);
                intent_school.putExtra("input",content_school);
                intent_school.putExtra("requestCodeName",20);
                startActivityForResult(intent_school,requestCodeName);
                break;

            //个人信息_毕业时间
            case R.id.ll_list_usermian_time:
                final TextView tv_personal_time= (TextView) findViewById(R.id.tv_personal_time);
                String biaoqian_time=tv_personal_time.getText().toString().trim();
                tv_nicktime= (TextView) findViewById(R.id.tv_nicktime);
                String content_time=tv_nicktime.getText().toString().trim();
                Intent intent_time=new Intent(ApplyOnlineBlueActivity.this,TableBlueActivity.class);
                intent_time.putExtra("title",biaoqian_time);
                intent_time.putExtra("input",content_time);
                // Sub-code 21 fills design, which the order screen receives as the graduation
                // time.
                intent_time.putExtra("requestCodeName",21);
                startActivityForResult(intent_time,requestCodeName);
                break;

            //个人信息_课程主选题目
            case R.id.ll_list_usermian_topic:
                final TextView tv_personal_topic= (TextView) findViewById(R.id.tv_personal_topic);
                String biaoqian_topic=tv_personal_topic.getText().toString().trim();
                tv_nicktopic= (TextView) findViewById(R.id.tv_nicktopic);
                String content_topic=tv_nicktopic.getText().toString().trim();
                // Unlike the other rows, this one opens FaceBlueActivity and also sends sid, so
                // the course choice can depend on the school id. Its result brings meany and
                // facecourses_course_id as well as content.
                Intent intent_topic=new Intent(ApplyOnlineBlueActivity.this,FaceBlueActivity.class);
                System.out.println("学校id-------->00" + sid);
                intent_topic.putExtra("sid",sid);
                intent_topic.putExtra("title",biaoqian_topic);
                intent_topic.putExtra("input",content_topic);
                intent_topic.putExtra("requestCodeName",22);
                startActivityForResult(intent_topic,requestCodeName);
                break;

            case R.id.tv_sub:
                // facecoursesid is copied from sid on every press, before the check, so it always
                // matches the id received in onCreate.
                facecoursesid=sid;//学校id

                // Only name, card id, mobile, email and course name are required. Nation,
                // residence, education, major, address, school, design and the photo may be null
                // and are still forwarded. Example: with name "Li" and facename null, the toast
                // shows and the form stays open.
                if(name == null || "".equals(name) || cardid == null || "".equals(cardid) || mobile == null
                        || "".equals(mobile) || email == null || "".equals(email) || facename == null
                        || "".equals(facename) ){
                    Toast.makeText(ApplyOnlineBlueActivity.this,"请完善必填项",Toast.LENGTH_LONG).show();
                }else{

                    // Each value goes out as a String extra, null included. finish() then removes
                    // this form, so going back from the order screen does not return here.
                    Intent beautyIntent=new Intent(ApplyOnlineBlueActivity.this,OrderBlueActivity.class);
                    System.out.println("报名金额是：---》"+meany);
                    beautyIntent.putExtra("tmp_name",tmp_name);
                    beautyIntent.putExtra("name",name);
                    beautyIntent.putExtra("nation",nation);
                    beautyIntent.putExtra("residence",residence);
                    beautyIntent.putExtra("cardid",cardid);
                    beautyIntent.putExtra("education",education);
                    beautyIntent.putExtra("major",major);
                    beautyIntent.putExtra("mobile",mobile);
                    beautyIntent.putExtra("email",email);
                    beautyIntent.putExtra("address",address);
                    beautyIntent.putExtra("school",school);
                    beautyIntent.putExtra("design",design);
                    beautyIntent.putExtra("facecourses_course_id",facecourses_course_id);
                    beautyIntent.putExtra("facename",facename);
                    beautyIntent.putExtra("facecoursesid",facecoursesid);
                    beautyIntent.putExtra("meany",meany);
                    startActivity(beautyIntent);
                    finish();

                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted: a photo result is applied whenever data carries extras.
        if (requestCode == requestCodePhoto) {

            if(data == null || data.getExtras() == null)
                return;

            // The previous list is replaced, not appended to, and only its first path is decoded
            // below.
            listUri = data.getExtras().getStringArrayList("select_result");
            File file = new File(listUri.get(0));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
            // pixels. For example, a 4000x3000 photo becomes a 1000x750 bitmap, which bounds the
            // memory taken by the avatar.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // The concatenation turns the int request code into text, so tmp_name now reads "1".
            tmp_name=""+requestCodePhoto;
            civ.setImageBitmap(bitmap);
        }


        // The two ifs are independent, but request codes 1 and 10 differ, so at most one of them
        // applies to a result. resultCode is ignored here too: any returned intent with extras is
        // processed.
        if (requestCode == requestCodeName &&data != null && data.getExtras() != null){
            switch (data.getIntExtra("requestCodeName",0)){
                //姓名
                case 11:
                     // Every case overwrites its field with "content" even when that is null or
                     // empty, so clearing a value in the editor also clears it for the submit
                     // check. Example: returning "" for the name sets name to "" and shows the
                     // prompt, and the next submit shows the toast.
                     name=data.getStringExtra("content");
                     if(name == null || "".equals(name)){
                         tv_nickname.setText("请输入学员姓名");//用于返回当前页面是为空时显示的。这是未空的提示
                     }else{
                        tv_nickname.setText(name);//用于返回当前页面是显示的
                     }
                    break;

                //民族
                case 12:
                    // Nation is optional, so an empty value only changes the displayed prompt and
                    // does not block submit.
                    nation=data.getStringExtra("content");
                    if(nation == null || "".equals(nation)){
                        tv_nicknation.setText("请输入民族");
                    }else{
                        tv_nicknation.setText(nation);
                    }
                    break;

                //地址
                case 13:
                    // Residence belongs to the "often" row, not the address row; case 19 fills
                    // address.
                    residence=data.getStringExtra("content");
                    if(residence == null || "".equals(residence)){
                        tv_nickoften.setText("请输入地址");
                    }else{
                        tv_nickoften.setText(residence);
                    }
                    break;

                //身份证号
                case 14:
                    // A null or empty card id shown as a prompt here will also fail the submit
                    // check.
                    cardid=data.getStringExtra("content");
                    if(cardid == null || "".equals(cardid)){
                        tv_nickcard.setText("请输入身份证号");
                    }else{
                        tv_nickcard.setText(cardid);
                    }
                    break;

                //学历
                case 15:
                    // Education accepts any returned text unchanged, with no format check.
                    education=data.getStringExtra("content");
                    if(education == null || "".equals(education)){
                        tv_nickedu.setText("请输入学历");
                    }else{
                        tv_nickedu.setText(education);
                    }
                    break;

                //专业
                case 16:
                    major=data.getStringExtra("content");
                    if(major == null || "".equals(major)){
                        tv_nickmajor.setText("请输入专业");
                    }else{
                        tv_nickmajor.setText(major);
                    }
                    break;

                //手机号
                case 17:
                    // Mobile is stored exactly as the editor returned it; the only check anywhere
                    // is non-empty on submit.
                    mobile=data.getStringExtra("content");
                    if(mobile == null || "".equals(mobile)){
                        tv_nickphone.setText("请输入手机号");
                    }else{
                        tv_nickphone.setText(mobile);
                    }
                    break;

                //邮箱
                case 18:
                    // Email is likewise stored as returned and only tested for emptiness on
                    // submit.
                    email=data.getStringExtra("content");
                    if(email == null || "".equals(email)){
                        tv_nickemail.setText("请输入邮箱");
                    }else{
                        tv_nickemail.setText(email);
                    }
                    break;

                //居住地址
                case 19:
                    address=data.getStringExtra("content");
                    if(address == null || "".equals(address)){
                        tv_nickaddress.setText("请输入现居住地址");
                    }else{
                        tv_nickaddress.setText(address);
                    }
                    break;
                //学校
                case 20:
                    // The school typed here is forwarded as "school" and is unrelated to sid and
                    // facecoursesid.
                    school=data.getStringExtra("content");
                    if(school == null || "".equals(school)){
                        tv_nickschool.setText("请输入毕业院校");
                    }else{
                        tv_nickschool.setText(school);
                    }
                    break;
                //毕业时间
                case 21:
                    // The returned text is stored in design without parsing it as a date.
                    design=data.getStringExtra("content");
                    if(design == null || "".equals(design)){
                        tv_nicktime.setText("请输入毕业时间");
                    }else{
                        tv_nicktime.setText(design);
                    }
                    break;
                //什么课程
                case 22:
                    // meany and facecourses_course_id are overwritten even if the course screen
                    // omits them, which leaves them null. Only facename decides the shown text and
                    // whether submit passes.
                    facename=data.getStringExtra("content");
                    meany=data.getStringExtra("meany");
                    facecourses_course_id=data.getStringExtra("facecourses_course_id");
                    if(facename == null || "".equals(facename)){
                        tv_nicktopic.setText("请选择报名课程");
                    }else{
                        tv_nicktopic.setText(facename);
                    }
                    break;
            }
        }


    }
}
