/*
 * Builds the home tab: an advert carousel, a recommended free video, shortcut tiles and
 * pull-to-refresh. When a network is available, onCreateView starts two POST requests; it then
 * binds the views and registers for update checks. A successful advert response is stored in img,
 * and message 1 to handler sets the pager adapter and starts a 3-second auto-advance loop. The
 * video response puts its first entry in tvlist for listData to show. MyPagerAdapter, the page
 * listener and the auto-advance loop all read img.data, which only a successful advert request
 * sets.
 */
package com.cydeza.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.activity.IndexActivity;
import com.cydeza.activity.SearchActivity;
import com.cydeza.activity.homepage.ApplyActivity;
import com.cydeza.activity.homepage.FaceTeachingActivity;
import com.cydeza.activity.homepage.QusetionBankActivity;
import com.cydeza.activity.homepage.TeachersActivity;
import com.cydeza.activity.homepage.TextbookActivity;
import com.cydeza.bean.ImgResBean;
import com.cydeza.bean.TuiVideoBean;
import com.cydeza.media.activity.FullPlayerActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.Talk99Util;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomePageFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageButton ibtnTalk99;
	private LinearLayout ll_free, ll_add, ll_course, ll_search,
			ll_recommend_course, ll_interview, ll_topic, ll_teachers, ll_sole;
	private TextView tv_recommend, tv_name, tv_intro;
	private ImageView iv_tui_video;
	private RelativeLayout rlAdv;

	private TuiVideoBean tvbean;

	/**
	 * Holds at most one entry, the first video of the latest response; the recommended tile plays
	 * it.
	 */
	private List<TuiVideoBean.TuiVideo> tvlist;

	private ViewPager pager;
	private ArrayList<View> items = new ArrayList<View>();
	private MyPagerAdapter mypa;
	private int mCurrentItem = 0; // 当前图片
	private ImgResBean img;
	/**
	 * Kept so the update dialog, built inside a callback, uses the host activity.
	 */
	private Activity activity;

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint({ "InflateParams" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_homepager, null);
		mypa = new MyPagerAdapter();
		tvlist = new ArrayList<TuiVideoBean.TuiVideo>();
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			// 网络请求
			inteUrl();
			intuiUrl();
		} else {
			Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		// 初始化控件
		inView();
		activity = getActivity();
		checkUpdate();
		return view;
	}

	/**
	 * Registers an update listener. When a newer build is reported, the result becomes an AppBean
	 * and a dialog shows its release note. The positive button starts downloading its URL; the
	 * negative button only closes the dialog.
	 */
	private void checkUpdate() {
		PgyUpdateManager.register(getActivity(),
				getString(R.string.provider_file),
				new UpdateManagerListener() {
					@Override
					public void onUpdateAvailable(final String result) {
						final AppBean appBean = getAppBeanFromString(result);
						new AlertDialog.Builder(activity)
								.setTitle("发现新版本")
								.setMessage(appBean.getReleaseNote())
								.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										startDownloadTask(
												activity,
												appBean.getDownloadURL());
									}
								}).setNegativeButton("稍后再说", null).show();
					}

					@Override
					public void onNoUpdateAvailable() {
					}
				});
	}

	/**
	 * Posts the advert request. The callback may run after the fragment has left its activity, so
	 * getActivity is checked before the toast. A response with a null or empty data list is
	 * ignored, and errors and cancellations are silent.
	 */
	public void inteUrl() {

		RequestParams params = new RequestParams(
				"http://api.cydeza.example/api/2.0/cydeza?url=index");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				ImgResBean parsed = ParseData.parseData(result,
						ImgResBean.class);
				if (parsed == null) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG)
								.show();
					}
				} else if (parsed.data != null && parsed.data.size() > 0) {
					img = parsed;
					// Defers to handler so the adapter is attached only once img holds at least
					// one advert.
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}

		});

	}

	/**
	 * Fetches the recommended video in the same way as inteUrl. The list is cleared before adding,
	 * so a refresh replaces the entry instead of appending a second one.
	 */
	public void intuiUrl() {

		RequestParams params = new RequestParams(
				"http://api.cydeza.example/api/2.0/cydeza?url=tuivideo&apiKey=YOUR_API_KEY");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				tvbean = ParseData.parseData(result,
						TuiVideoBean.class);
				if (tvbean == null) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG)
								.show();
					}
				} else if (tvbean.data != null && tvbean.data.size() > 0) {
					tvlist.clear();
					tvlist.add(tvbean.data.get(0));
					listData();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}

		});

	}

	private SwipeRefreshLayout swipeRefreshLayout;

	private void inView() {

		rlAdv = (RelativeLayout) view.findViewById(R.id.rlAdv);
		// Sizes the advert area to the full screen width and half that height; for example, a 1080
		// px wide screen gives 1080 x 540.
		SizeUtil.setSizeLL(rlAdv, SizeUtil.getScreenWidth(getContext()),
				SizeUtil.getScreenWidth(getContext()) / 2);

		ll_free = (LinearLayout) view.findViewById(R.id.ll_free);
		ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
		ll_course = (LinearLayout) view.findViewById(R.id.ll_course);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_interview = (LinearLayout) view.findViewById(R.id.ll_interview);
		ll_topic = (LinearLayout) view.findViewById(R.id.ll_topic);
		ll_teachers = (LinearLayout) view.findViewById(R.id.ll_teachers);
		ll_sole = (LinearLayout) view.findViewById(R.id.ll_sole);
		ll_recommend_course = (LinearLayout) view
				.findViewById(R.id.ll_recommend_course);
		tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_intro = (TextView) view.findViewById(R.id.tv_intro);
		iv_tui_video = (ImageView) view.findViewById(R.id.iv_tui_video);
		ibtnTalk99 = (ImageButton) view.findViewById(R.id.ibtnTalk99);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		// 下拉刷新的小菊花颜色，循环显示
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// 设置下拉刷新的监听
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Waits 2 seconds, then reissues both requests and hides the spinner
						// without waiting for their responses, which update the views when they
						// arrive.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								inteUrl();
								intuiUrl();
								// 关闭掉小菊花
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 2000);
					}
				});
		ll_free.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		ll_course.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_interview.setOnClickListener(this);
		ll_topic.setOnClickListener(this);
		ll_teachers.setOnClickListener(this);
		ll_sole.setOnClickListener(this);
		ll_recommend_course.setOnClickListener(this);
		ibtnTalk99.setOnClickListener(this);

		// viewpager标签
		pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Wraps the position into the advert count; with 4 adverts, a position of 5
				// becomes 1.
				mCurrentItem = position % img.data.size();
				pager.setCurrentItem(mCurrentItem);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Shows the first video's image, subject, teacher and description; tvlist must already hold an
	 * entry, since index 0 is read.
	 */
	private void listData() {
		// 图片请求
		ImageManager imageManager = x.image();
		imageManager.bind(iv_tui_video, tvlist.get(0).freecoursesimg);
		tv_recommend.setText(tvlist.get(0).subject);
		tv_name.setText(tvlist.get(0).teachers);
		tv_intro.setText(tvlist.get(0).freecourses);
	}

	/**
	 * Gives one page per advert in img.data; getCount and instantiateItem read img, so the adapter
	 * is set only after the advert request fills it.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ImageView iv_teacher;

		@Override
		public Object instantiateItem(View container, final int position) {
			iv_teacher = new ImageView(getActivity());
			iv_teacher.setScaleType(ImageView.ScaleType.FIT_XY);
			// 图片请求
			ImageManager imageManager = x.image();

			imageManager.bind(iv_teacher, img.data.get(position).ads_pic);

			iv_teacher.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String urlPath = img.data.get(position).ads_url.trim();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					Uri content_url = Uri.parse(urlPath);
					intent.setData(content_url);
					startActivity(intent);
				}
			});
			pager.addView(iv_teacher);
			items.add(iv_teacher);
			return iv_teacher;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageView iv_teacher = new ImageView(getActivity());
			// 图片请求
			ImageManager imageManager = x.image();
			imageManager.bind(iv_teacher, img.data.get(position).ads_pic);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page's key is its own view, so identity comparison matches them.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return img.data.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_free:
			((IndexActivity) getActivity()).switchFootTab(1);
			break;
		case R.id.ll_add:
			Intent apply = new Intent(getActivity(), ApplyActivity.class);
			startActivity(apply);
			break;
		case R.id.ll_course:
			((IndexActivity) getActivity()).switchFootTab(3);
			break;
		case R.id.ll_search:
			Intent search = new Intent(getActivity(), SearchActivity.class);
			startActivity(search);
			break;
		case R.id.ll_interview:
			Intent teach = new Intent(getActivity(), FaceTeachingActivity.class);
			startActivity(teach);
			break;
		case R.id.ll_topic:
			Intent tibank = new Intent(getActivity(),
					QusetionBankActivity.class);
			startActivity(tibank);
			break;
		case R.id.ll_teachers:
			Intent tealist = new Intent(getActivity(), TeachersActivity.class);
			startActivity(tealist);
			break;
		case R.id.ll_sole:
			Intent book = new Intent(getActivity(), TextbookActivity.class);
			startActivity(book);
			break;
		case R.id.ll_recommend_course:
			// Runs only once the video request has filled tvlist. The bundle carries the video's
			// path and name, a fixed source, a start position of 0 and playType 1. An empty
			// transferToken is stored in ACache before the player starts.
			if (tvlist != null && tvlist.size() > 0) {
				Intent intent = new Intent(getActivity(),
						FullPlayerActivity.class);
				Bundle data = new Bundle();
				data.putCharSequence("path", tvlist.get(0).videosource);
				data.putString("videoName", tvlist.get(0).freecourses);
				data.putCharSequence("source", "local");
				data.putLong("seekTo", 0);
				data.putInt("playType", 1);
				intent.putExtras(data);
				ACache.get().put("transferToken", "");
				startActivity(intent);
			}
			break;

		case R.id.ibtnTalk99:

			new Talk99Util().goTalk99(getContext());

			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pager.setAdapter(mypa);
				// 加入Handler，使viewpaget自动滑动
				initHandler();
				break;

			default:
				break;
			}
		}
	};

	private Handler handlerItem;

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Creates the loop only once, so later adapter sets do not start a second one. Each
		// message advances one page and reposts itself after 3 s, wrapping to 0 from the last
		// page; with 3 adverts the pages go 0, 1, 2, 0.
		if (handlerItem == null) {
			handlerItem = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int currPageIndex = pager.getCurrentItem();
					if (currPageIndex < img.data.size() - 1) {
						currPageIndex++;
					} else {
						currPageIndex = 0;
					}
					pager.setCurrentItem(currPageIndex);
					handlerItem.sendEmptyMessageDelayed(0, 3000);
				}
			};
			handlerItem.sendEmptyMessageDelayed(0, 3000);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the auto-advance loop and clears handlerItem, so initHandler starts a fresh loop
		// for a re-created view.
		if (handlerItem != null) {
			handlerItem.removeCallbacksAndMessages(null);
			handlerItem = null;
		}
	}
}
