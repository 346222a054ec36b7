/*
 * Shows an image for the user to crop and returns the path of the saved crop to the calling
 * activity. startCrop launches it for a result, passing the input path under EXTRA_PATH and
 * REQUEST_CROP. initDatas loads, scales and rotates the bitmap, and viewOptions hands it to
 * ClipImageLayout, so initDatas must run first. The done button clips the framed region, saves it
 * and returns its path under OUTPUT_PATH with RESULT_OK. Back finishes without setting a result.
 */
package com.example.talk99sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.talk99sdk.R;
import com.example.talk99sdk.base.BasalActivity;
import com.example.talk99sdk.util.ImageUtil;
import com.example.talk99sdk.util.ScreenUtil;
import com.example.talk99sdk.widget.ClipImageLayout;

public class ImageCropActivity extends BasalActivity implements View.OnClickListener {

    public static final String OUTPUT_PATH = "outputPath";
    public static final String EXTRA_PATH = "extraPath";

    /**
     * The caller's onActivityResult matches on this code to recognise the crop result.
     */
    public static final int REQUEST_CROP = 0x45;

    private RelativeLayout headerLayout;
    private RelativeLayout backLayout;
    private TextView backText;
    private TextView headerTitle;
    private TextView doneText;
    private ClipImageLayout clipImageLayout;
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Rotation read from the image file by ImageUtil.readPictureDegree, applied to the loaded
     * bitmap so it displays upright.
     */
    private int degree;

    public static void startCrop(Activity activity, String inputPath) {

        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(EXTRA_PATH, inputPath);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void initDatas() {
        imagePath = getIntent().getStringExtra(EXTRA_PATH);
        degree = ImageUtil.readPictureDegree(imagePath);

        // Scaled against the screen's width and height, the same sizing UploadFileThread uses
        // before upload.
        Bitmap tempBitmap = ImageUtil.compressBySize(imagePath,
                ScreenUtil.getScreenWidth(getContext()),
                ScreenUtil.getScreenHeight(getContext()));

        //需要旋转的角度
        bitmap = ImageUtil.rotateBitmap(tempBitmap, degree);

        // If rotation yields no bitmap, the unrotated one is shown instead.
        if (bitmap == null) {
            bitmap = tempBitmap;
        }

        // Only a distinct rotated copy frees the source; when rotateBitmap returned the same
        // instance or the fallback was taken, recycling would destroy the bitmap about to be
        // displayed.
        if (bitmap != tempBitmap) {
            tempBitmap.recycle();
        }

    }

    @Override
    protected void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.image_crop_header_layout);
        backLayout = (RelativeLayout) headerLayout.findViewById(R.id.common_header_back_layout);
        backText = (TextView) headerLayout.findViewById(R.id.common_header_back_layout_tv);
        headerTitle = (TextView) headerLayout.findViewById(R.id.common_header_title_tv);
        doneText = (TextView) headerLayout.findViewById(R.id.common_header_extra_tv);

        clipImageLayout = (ClipImageLayout) findViewById(R.id.image_clip_layout);
    }

    @Override
    protected void viewOptions() {

        backText.setText("返回");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        headerTitle.setText("图片剪裁");
        doneText.setText("使用");
        doneText.setVisibility(View.VISIBLE);
        doneText.setOnClickListener(this);

        clipImageLayout.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.common_header_back_layout) {
            finish();

        } else if (id == R.id.common_header_extra_tv) {
            Bitmap bitmap = clipImageLayout.clip();
            // The crop is saved before it is recycled, since a recycled bitmap can no longer be
            // written out.
            String outputPath = ImageUtil.saveBitmap(bitmap);
            if (bitmap != null) {
                bitmap.recycle();
            }

            Intent intent = new Intent();
            intent.putExtra(OUTPUT_PATH, outputPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
