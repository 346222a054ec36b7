/*
 * A preview panel for a clipped share. showPic displays a locally saved still image with a tip
 * line or a download bar, and showVideo streams an mp4 by share id on a loop. Both call initFrame
 * to size the panel from the screen dimensions. hide pauses the video, resets the progress and tip
 * text, and hides the views; the panel starts GONE. show() and the style methods do nothing, so
 * callers use showPic or showVideo.
 */
package com.cydeza.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydeza.util.BitmapUtil;
import com.cydeza.util.CONST;
import com.cydeza.util.HttpUrl;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerCutPreview extends LinearLayout implements IPlayerSubView {
	private Boolean display = false;

	public TextView tvShareVideo, tvShareGif, tvCutTip;
	public RelativeLayout rlShareTab, rlShortVideo;
	public ImageView ivShort;
	public ProgressBar pbDownload;
	public VideoView vvShort;

	public PlayerCutPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.player_cut_preview, this);
		initView();
		setVisibility(View.GONE);
	}

	private void initView() {
		ivShort = (ImageView) findViewById(R.id.ivShort);
		vvShort = (VideoView) findViewById(R.id.vvShort);

		pbDownload = (ProgressBar) findViewById(R.id.pbDownload);

		rlShareTab = (RelativeLayout) findViewById(R.id.rlShareTab);
		rlShortVideo = (RelativeLayout) findViewById(R.id.rlShortVideo);

		tvCutTip = (TextView) findViewById(R.id.tvCutTip);
		tvShareVideo = (TextView) findViewById(R.id.tvShareVideo);
		tvShareGif = (TextView) findViewById(R.id.tvShareGIF);
	}

	/*
	 * 显示短视频图片
	 */
	public void showPic(String fileName, int state) {
		// Only showPic checks `display`. showVideo has no such check, so it can replace a picture
		// that is already showing.
		if (!display) {
			initFrame();

			ivShort.setImageBitmap(BitmapUtil.getBitmapFromLocal(CONST.SHARE_LOCAL_PATH + fileName));
			SizeUtil.setSizeRL(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			PlayerUtil.showAndBringToFront(this);

			PlayerUtil.hideViewWithAnimation(vvShort);
			PlayerUtil.showAndBringToFront(ivShort);

			// State 1 shows the success tip and hides the share tab. Any other state shows the
			// download bar and the share tab, keeping the tip text that hide() last set.
			if (state == 1) {
				tvCutTip.setText("截取成功，赶快分享吧");
				rlShareTab.setVisibility(View.GONE);
			} else {
				PlayerUtil.showAndBringToFront(pbDownload);
				rlShareTab.setVisibility(View.VISIBLE);
			}
			display = true;
		}
	}

	/*
	 * 显示短视频
	 */
	public void showVideo(String shareId) {
		initFrame();

		PlayerUtil.showAndBringToFront(this);
		PlayerUtil.hideViewWithAnimation(ivShort);
		PlayerUtil.showAndBringToFront(vvShort);
		PlayerUtil.hideViewWithAnimation(pbDownload);
		// The video URL is SHARE_SERVER_PATH followed by the share id and ".mp4".
		vvShort.setVideoPath(HttpUrl.SHARE_SERVER_PATH + shareId + ".mp4");

		SizeUtil.setSizeRL(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// start() is called before the listeners are set. onPrepared starts playback again and
		// turns on looping.
		vvShort.start();
		vvShort.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mp.setLooping(true);
			}
		});
		vvShort.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					vvShort.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		display = true;
	}

	/*
	 * 初始化UI
	 */
	private void initFrame() {
		int width = SizeUtil.getScreenWidth(getContext());
		int height = SizeUtil.getScreenHeight(getContext());

		// For a screen height of 720, the top offset is 720*34/640 = 38 and the frame height is
		// 682. The video box is half the screen width and height with a 40 px top margin, and the
		// tip row is 78 px. `height` is overwritten for that last value.
		int top = height * 34 / 640;
		int frameHeight = height - top;
		SizeUtil.setFrameRL(this, LayoutParams.MATCH_PARENT, frameHeight, top);

		top = height * 36 / 640;
		SizeUtil.setFrameLL(rlShortVideo, (int) (width * 0.5), (int) (height * 0.5), top);

		height = height * 70 / 640;
		SizeUtil.setHeightLL(tvCutTip, height);
	}

	@Override
	public void hide() {
		if (display) {
			vvShort.pause();
			pbDownload.setProgress(0);
			// The tip text is reset here because showPic does not set it for states other than 1.
			tvCutTip.setText("截取中...");

			vvShort.setVisibility(View.GONE);
			ivShort.setVisibility(View.GONE);

			setVisibility(View.GONE);
			display = false;
		}
	}

	@Override
	public void show() {

	}

	@Override
	public void setMiniStyle() {

	}

	@Override
	public void setFullStyle() {

	}
}
