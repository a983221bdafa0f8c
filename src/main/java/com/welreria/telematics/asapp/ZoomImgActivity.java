package com.welreria.telematics.asapp;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welreria.telematics.asapp.util.AppUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomImgActivity extends BaseActivity {
  private String imagePath;
  private PhotoViewAttacher photoAttacher;

  private void createRootLayout() {
    Intent intent = getIntent();
    if (null != intent) {
      imagePath = intent.getStringExtra("intent_img");
      if (TextUtils.isEmpty(imagePath)) {
        finish();
      } else {
        if (imagePath.contains("file:///")) {
          imagePath = imagePath.replaceAll("[\\s\\S]*" + File.separator + "SaicAfterSale", AppUtils.getAppDir());
        }
      }
    }
  }

  private void showImage() {
    ImageView mImageView = (ImageView) findViewById(R.id.imgZoom);
    BitmapFactory.Options options = new BitmapFactory.Options(); // 缩放
    // inSampleSize 1 decodes every pixel without downscaling, and inJustDecodeBounds false returns
    // a bitmap rather than only its size; decodeFile yields null when the file cannot be decoded.
    options.inSampleSize = 1;
    options.inJustDecodeBounds = false;
    mImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
    // The attacher is kept in a field so the zoom handling stays referenced for the activity's
    // life.
    photoAttacher = new PhotoViewAttacher(mImageView);
  }

  @Override
  protected void initContent(Bundle savedInstanceState) {
    // The path is read first. showImage needs the layout set just after.
    createRootLayout();
    setContentView(R.layout.activity_zoom_img);
    showImage();
  }
}
