/*
 * Changes a head image. The user takes a photo or picks one from the gallery, and the system crop
 * screen turns it into a 480 × 480 square written to a fixed temporary file. That file is then
 * shown, scaled, in the image view. Request codes 160 (gallery), 161 (camera) and 162 (crop) link
 * each started activity to its branch in onActivityResult: gallery and camera both lead to
 * cropRawPhoto, and crop leads to showFaceImage. The same temporary file is read when the screen
 * opens, so an image cropped earlier shows again. A third option saves the shown bitmap as a JPEG
 * into a public folder and registers it with the media store.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.dialog.IOSDialog;
import com.huawei.neteco.appclient.smartdc.ui.dialog.IosDialogStack;
import com.huawei.neteco.appclient.smartdc.util.PhotoBitmapUtil;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChoosePictureActivity extends BaseActivity {

    /**
     * Camera output target, set only when storage is mounted. It names the same path as
     * tempHeadFile.
     */
    private File cameraFile = null;

    private ImageView headImageView = null;

    /**
     * The scaled bitmap now shown, which is what the save option writes. It stays null until a
     * crop file decodes.
     */
    private Bitmap bitmap = null;

    /**
     * The camera is told to write here, and the 161 branch reads this file back for cropping.
     */
    private File tempHeadFile = new File(StoragePaths.externalStorageDir, "temp_head_image.jpg");// 创建一个文件对象用来存放照相的头像

    private File faceTempFile = new File(StoragePaths.externalStorageDir, "faceImage_temp.jpg");

    /**
     * Crop output, which showFaceImage reads. The path comes from StoragePaths.externalStorageDir
     * as it stands when the activity object is built.
     */
    private Uri faceTempUri = Uri.fromFile(faceTempFile);// 用临时文件生成临时uri

    // 拍照后待裁剪图片的Uri
    private Uri pictureUri;

    /**
     * Dialog entries by index: 0 is camera, 1 is gallery and 2 is save, matching the switch in
     * showSelectDialog.
     */
    private List<String> options = new ArrayList<String>();

    private ImageView moreButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_pic;
    }

    @Override
    protected int getContentViewId() {
        return R.id.choose_picture_container;

    }

    @Override
    protected void initViews() {
        headImageView = (ImageView) findViewById(R.id.image_view);
        TextView tvTitle = (TextView) findViewById(R.id.head_layout).findViewById(R.id.title_view);
        tvTitle.setText(getString(R.string.me_person_info_headimage_modify));
        moreButton = (ImageView) findViewById(R.id.head_layout).findViewById(R.id.skip_layout);
        moreButton.setImageResource(R.drawable.icon_more);
    }

    @Override
    protected void initData() {
        findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSelectDialog(options);
            }
        });
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();

        // The order of these adds must match the case numbers in showSelectDialog.
        options.add(getString(R.string.me_person_info_headimage_photos));
        options.add(getString(R.string.me_person_info_headimage_gallery));
        options.add(getString(R.string.me_person_info_headimage_saveimage));
        // Shows an image left by an earlier crop, if there is one; a missing file leaves the view
        // unchanged.
        showFaceImage();
    }

    // 从图库选择头像
    private void openGallery() {
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back under request code 160.
        startActivityForResult(intentFromGallery, 160);
    }

    private void openCamera() {

        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            cameraFile = new File(StoragePaths.externalStorageDir, "temp_head_image.jpg");
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        intentFromCapture.putExtra("noFaceDetection", true);
        // The result comes back under request code 161.
        startActivityForResult(intentFromCapture, 161);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any of the three screens ends here, so a cancelled crop keeps the old
        // image and bitmap.
        if (resultCode == RESULT_CANCELED) {
            ToastUtils.showLongToast(getString(R.string.cancel));
            return;
        }
        switch (requestCode) {
            case 160:
                // The gallery result carries the Uri of the chosen image, which goes straight to
                // cropping.
                cropRawPhoto(data.getData());
                break;
            case 161:
                if (hasSdcard()) {
                    // The photo is read from the file the camera was told to write, not from the
                    // result intent.
                    pictureUri = Uri.fromFile(tempHeadFile);
                    cropRawPhoto(pictureUri);
                } else {
                    ToastUtils.showLongToast(getString(R.string.me_picture_no_SD));
                }
                break;
            case 162:
                // The crop has written faceTempFile, so it is reloaded here.
                showFaceImage();
                break;
            default:
                break;
        }
    }

    /**
     * Opens faceTempUri through the content resolver, decodes it and closes the stream, then
     * scales the bitmap and shows it. A missing file, a null stream or undecodable data returns
     * early and keeps the previous bitmap and view.
     */
    private void showFaceImage() {
        Bitmap decoded;
        try {
            if (null == faceTempUri) {
                return;
            }
            InputStream in = getContentResolver().openInputStream(faceTempUri);
            if (null == in) {
                return;
            }
            try {
                decoded = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    // Close errors are ignored because decoding has already finished.
                    in.close();
                } catch (IOException e) {
                }
            }
            if (null == decoded) {
                return;
            }
        } catch (FileNotFoundException ex) {
            return;
        }

        // The field keeps the scaled copy, so a later save writes this size rather than the
        // decoded original.
        bitmap = PhotoBitmapUtil.scaleBitmap(decoded);
        headImageView.setImageBitmap(bitmap);
    }

    /**
     * Starts the system crop activity on the given image with a 1:1 frame and a 480 × 480 output,
     * written as JPEG to faceTempUri. The result arrives under request code 162.
     */
    public void cropRawPhoto(Uri uri) {
        // 启动系统自带裁剪图片功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置图片来源和类型
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        // 裁剪后生成图片的Uri
        intent.putExtra("output", faceTempUri);
        // 设置文件类型
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 设置无人脸识别
        intent.putExtra("noFaceDetection", true);

        // With return-data set to false, the image comes back only through the output file, which
        // showFaceImage reads.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 162);
    }

    /**
     * Returns true only for MEDIA_MOUNTED; read-only or removed storage counts as absent.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void showSelectDialog(List<String> dataList) {
        IosDialogStack.show(ChoosePictureActivity.this, dataList, new IOSDialog.OnItemClickListener() {

            @Override
            public void onClick(int which) {
                // which is the index of the tapped entry in options.
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        // Saving needs both mounted storage and a bitmap already shown; each
                        // missing condition gives its own toast.
                        if (hasSdcard()) {
                            if (bitmap != null) {
                                saveImageToGallery(ChoosePictureActivity.this.getApplicationContext(), bitmap);
                            } else {
                                ToastUtils.showLongToast(getString(R.string.me_picture_save_fail));
                            }
                        } else {
                            ToastUtils.showLongToast(getString(R.string.me_picture_no_SD));
                        }
                        break;
                    default:
                        break;
                }
                // The dialog stack closes after every choice, including indexes that match no
                // case.
                IosDialogStack.dismissAll();
            }
        });
    }

    /**
     * Writes bmp as a JPEG at quality 100 into a fixed subfolder of external storage, inserts it
     * into the media store, and asks the media scanner to index the file. Each failure shows the
     * same failure toast and stops. A null bmp does nothing and shows nothing.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        if (bmp != null) {
            // mkdir creates only this one directory level. If it fails, the method returns without
            // saving, after a failure toast.
            File appDir = new File(StoragePaths.externalStorageDir, "Boohee");
            if (!appDir.exists()) {
                boolean result = appDir.mkdir();
                if (!result) {
                    ToastUtils.showLongToast(getString(R.string.me_picture_save_fail));
                    return;
                }
            }
            // The file is named by the current time in milliseconds, so two saves in the same
            // millisecond would share one name.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                ToastUtils.showLongToast(getString(R.string.me_picture_save_fail));
                return;
            } catch (IOException e) {
                ToastUtils.showLongToast(getString(R.string.me_picture_save_fail));
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            // 其次把文件插入到系统图库
            try {
                // A failure here returns after the file has already been written, so the file
                // stays on disk without a success toast.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                ToastUtils.showLongToast(getString(R.string.me_picture_save_fail));
                return;
            }

            // 最后通知图库更新
            MediaScannerConnection.scanFile(context, new String[] {
                file.getAbsolutePath()
            }, null, null);
            ToastUtils.showLongToast(getString(R.string.me_picture_save));
        }
    }

}
