/*
 * Edits one acceptance step: a free-text remark plus up to five photos, held in slots of two
 * photos each. The step comes from AppState in setStatusBarColor. If the step has no slots, they
 * are rebuilt from '&'-joined JSON saved under the step id. To add a photo, addPhotoSlot picks the
 * slot to fill (cameraPhotoInfo), then the gallery (160) or camera (161) is launched, and
 * onActivityResult hands the image to acceptenceCropRawPhoto, which writes it into that slot. The
 * back icon, confirm and the back key all save the remark, drop empty slots and persist the list.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceStep;
import com.huawei.neteco.appclient.smartdc.domain.AcceptenceStepPhotoInfo;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskItemInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AcceptenceStepNeedPhotoAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.dialog.ConfirmDialog;
import com.huawei.neteco.appclient.smartdc.ui.dialog.IOSDialog;
import com.huawei.neteco.appclient.smartdc.ui.dialog.IosDialogStack;
import com.huawei.neteco.appclient.smartdc.ui.view.LinearLayoutForListView;
import com.huawei.neteco.appclient.smartdc.util.BitmapUtils;
import com.huawei.neteco.appclient.smartdc.util.FileSizeCalculator;
import com.huawei.neteco.appclient.smartdc.util.PathValidator;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StorageStatusLogger;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SingleAcceptenceActivity extends BaseActivity
        implements AcceptenceStepNeedPhotoAdapter.PhotoClickListener {

    // 返回
    private ImageView back;

    // 确认
    private TextView confirm;

    // 标题
    private TextView title;

    /**
     * Tapping this opens the gallery (request 160) after a slot is prepared.
     */
    private ImageView iv_photo;

    /**
     * Tapping this starts the camera (request 161) after a slot is prepared.
     */
    private ImageView iv_camera;

    // 描述
    private EditText describe;

    // 照片路径
    private String photoPath;

    /**
     * Shows one row per slot from mAdapter; rows are rebuilt by re-setting the adapter in
     * refereshView.
     */
    private LinearLayoutForListView listView;

    // 图片文件
    private File cameraFile = null;

    private AcceptenceStepNeedPhotoAdapter mAdapter;

    /**
     * Slots shown on screen: those with at least one photo, plus any slot added during this visit.
     * The adapter is built over this same list.
     */
    private List<AcceptenceStepPhotoInfo> photoInfoList = new ArrayList<AcceptenceStepPhotoInfo>();

    /**
     * Scratch flag for addPhotoSlot: it stays true when no shown slot has a free place and is
     * reset to true after every scan.
     */
    private boolean initiative = true;

    /**
     * Slot that receives the next picked or captured photo and that the delete dialog clears.
     */
    private AcceptenceStepPhotoInfo cameraPhotoInfo;

    /**
     * Most recently touched or created row view; its tag holds the row position as an Integer,
     * which is used to look up the slot.
     */
    private View cameraItemView;

    /**
     * Path of the latest image after scaling or compression; this is what is stored in the slot.
     */
    private String croppedPath;

    private AcceptanceStep acceptanceStep;

    /**
     * The step's own slot list; new slots are added to both lists, and this one is cleaned and
     * persisted on exit.
     */
    private List<AcceptenceStepPhotoInfo> photoInfos;

    /**
     * Tells the delete dialog whether to clear the first or the second photo of cameraPhotoInfo.
     */
    private boolean isFirstPhoto;

    private String stepId;

    private Gson gson;

    /**
     * The "String" extra; when it is null, onDestroy removes the last step from AppState.
     */
    private String isAcceptence;

    /**
     * Chooser labels, camera first and gallery second; showPhotoChooser treats any label other
     * than the gallery one as camera.
     */
    private List<String> seleteList = new ArrayList<String>();

    private TextView detail;

    private TextView explain;

    @Override
    protected int getLayoutId() {
        return R.layout.single_acceptence_activity;
    }

    @Override
    protected int getContentViewId() {
        return R.id.single_acceptence;
    }

    @Override
    protected void initViews() {
        // 标题
        View view = findViewById(R.id.head_include);
        confirm = (TextView)view.findViewById(R.id.tv_confirm);
        title = (TextView)view.findViewById(R.id.tv_title);

        back = (ImageView)view.findViewById(R.id.iv_back);
        confirm.setOnClickListener(this);
        confirm.setText(getResources().getString(R.string.save_img));
        seleteList.add(getResources().getString(R.string.photo_cam));
        seleteList.add(getResources().getString(R.string.photo_gal));
        back.setOnClickListener(this);
        iv_photo = (ImageView)findViewById(R.id.iv_photo);
        iv_camera = (ImageView)findViewById(R.id.iv_camera);

        // 描述
        describe = (EditText)findViewById(R.id.cceptentance_single_describe_et);
        listView = (LinearLayoutForListView)findViewById(R.id.cceptentance_single_needphoto);
        explain = (TextView)findViewById(R.id.explain);
        detail = (TextView)findViewById(R.id.text_detail);
        AppState.disableSelectionActionMode(describe);

    }

    @Override
    protected void initData() {
        iv_photo.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        describe.setOnClickListener(this);
        // In a completed task the remark cannot take focus, but taps still reach onClick, which
        // shows the forbidden toast.
        if (AppState.isInspTaskComplete()) {
            describe.setFocusableInTouchMode(false);
            describe.setFocusable(false);
            describe.clearFocus();
        }
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        // 获取数据源
        gson = new Gson();
        // Everything below depends on this step; when it is null, no adapter is built here.
        acceptanceStep = (AcceptanceStep)AppState.getLastStep();
        if (acceptanceStep != null) {
            stepId = acceptanceStep.getId();
            detail.setText(acceptanceStep.getName());
            if (!StringUtils.isEmpty(acceptanceStep.getDetaRemark())) {
                describe.setText(acceptanceStep.getDetaRemark());
            }
            if (!StringUtils.isEmpty(acceptanceStep.getName())) {
                title.setText(acceptanceStep.getName());
            }
            if (!StringUtils.isEmpty(acceptanceStep.getDetaLable())) {
                explain.setText(acceptanceStep.getDetaLable());
            }
            Intent intent = getIntent();
            if (null != intent) {
                isAcceptence = intent.getStringExtra("String");
            }
            photoInfos = acceptanceStep.getAcceptenceStepPhotoInfo();
            // Saved photos are restored only when the step carries no slots of its own.
            if (photoInfos.size() == 0) {
                loadSavedPhotos();
            }
            // Slots with neither photo are hidden but stay in photoInfos until save removes them.
            for (AcceptenceStepPhotoInfo photoinfo : photoInfos) {
                if (photoinfo.getPhotoOne() == null && photoinfo.getPhotoTwo() == null) {
                    continue;
                } else {
                    photoInfoList.add(photoinfo);
                }
            }
            mAdapter = new AcceptenceStepNeedPhotoAdapter(getApplicationContext(), photoInfoList, this);
            listView.setAdapter(mAdapter);
            if (photoInfoList.size() > 0) {
                // Preselects the last row as the current row.
                cameraItemView = mAdapter.getView(photoInfoList.size() - 1, null, null);
            }
        }
    }
    
    private void loadSavedPhotos(){
        String savedPhotoList = PreferenceHelper.getInstance().getString(stepId,"");
        // saveData ends every entry with '&', so any non-empty saved list contains one. For
        // example, "{...}&{...}&" splits into two entries, because the trailing empty part is
        // dropped by split.
        if(StringUtils.isEmpty(savedPhotoList)||!savedPhotoList.contains("&")){
            return;
        }
        String[] split = savedPhotoList.split("&");
        for(String jsonObject:split){
            AcceptenceStepPhotoInfo savePhotoInfo = parsePhotoInfo(jsonObject);
            if(null!=savePhotoInfo){
                photoInfos.add(savePhotoInfo);
            }
        }
    }

    private AcceptenceStepPhotoInfo parsePhotoInfo(String json) {
        AcceptenceStepPhotoInfo photoInfo = null;
        try {
            // A malformed entry yields null, and loadSavedPhotos skips it.
            photoInfo = gson.fromJson(json, AcceptenceStepPhotoInfo.class);
        } catch (JsonSyntaxException e) {
        }
        return photoInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
        case R.id.tv_confirm:
            // The back icon and confirm share the same save-and-close path.
            acceptanceStep.setDetaRemark(describe.getText().toString());

            // Slots left with both photos null are dropped before the list is stored.
            removeEmptyPhotos(photoInfos);

            acceptanceStep.setAcceptenceStepPhotoInfo(photoInfos);

            saveData();

            finish();

            break;
        case R.id.cceptentance_single_describe_et:
            if (AppState.isInspTaskComplete()) {
                ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
                describe.clearFocus();
                describe.setFocusable(false);
                describe.setFocusableInTouchMode(false);
                return;
            }
            break;

        case R.id.iv_photo:
            if (AppState.isInspTaskComplete()) {
                ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
                return;
            }
            // Refuses once five photos are already present across all shown slots.
            if (!canAddPhoto()) {
                ToastUtils.showToast(getResources().getString(R.string.photo_5_most));
                return;
            }
            addPhotoSlot();
            if (photoInfoList.size() != 0) {
                pickFromGallery();
            }
            break;

        case R.id.iv_camera:
            if (AppState.isInspTaskComplete()) {
                ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
                return;
            }
            if (!canAddPhoto()) {
                ToastUtils.showToast(getResources().getString(R.string.photo_5_most));
                return;
            }
            addPhotoSlot();
            if (photoInfoList.size() != 0) {
                try {
                    // If creating the path fails, no camera is started; the slot added above
                    // remains.
                    takeCamera();

                } catch (IOException e) {
                }
            }
            break;

        default:
            break;
        }
        super.onClick(v);
    }

    // 判断是否可以添加图片
    private boolean canAddPhoto() {
        // Every non-empty path counts as one photo: two full slots plus one slot with only
        // photoOne give 5, so adding is refused.
        int photoCount = 0;
        for (AcceptenceStepPhotoInfo photoInfo : photoInfoList) {
            String photoOne = photoInfo.getPhotoOne();
            if (!StringUtils.isEmpty(photoOne)) {
                photoCount++;
            }
            String photoTwo = photoInfo.getPhotoTwo();
            if (!StringUtils.isEmpty(photoTwo)) {
                photoCount++;
            }
        }
        if (photoCount >= 5) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes a showing chooser dialog if there is one; otherwise it saves
        // exactly like confirm. Repeated key events fall through to super.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            if (IosDialogStack.isTopShowing()) {
                IosDialogStack.popTop();
            } else {
                acceptanceStep.setDetaRemark(describe.getText().toString());

                removeEmptyPhotos(photoInfos);

                acceptanceStep.setAcceptenceStepPhotoInfo(photoInfos);

                saveData();

                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void saveData() {
        // The step's slot list is put into the per-user "task" map under the step id, and the JSON
        // text is stored separately under the bare step id.
        HashMap spMap =
                PreferenceHelper.getInstance()
                        .getListMap(AppState.getIpUserName() + "task", ElecTaskItemInfo.class);
        StringBuffer buffer = new StringBuffer();
        if(photoInfos!=null && photoInfos.size()>0){
            for(AcceptenceStepPhotoInfo item:photoInfos){
                String json = toJsonString(item);
                // Two slots give "json1&json2&"; an empty list gives "", which loadSavedPhotos
                // ignores.
                buffer.append(json).append("&");
            }
        }
        spMap.put(stepId, photoInfos);
        PreferenceHelper.getInstance().putString(stepId, buffer.toString());
    }
    
    private String toJsonString(AcceptenceStepPhotoInfo item){
        String json = "";
        try {
            // On failure this returns "", which is still followed by '&' in saveData.
            json = gson.toJson(item);
        } catch (JsonSyntaxException e) {
        }
        return json;
    }

    // 去除空内容的照片
    private void removeEmptyPhotos(Collection<AcceptenceStepPhotoInfo> photoList) {
        // Removing through the iterator avoids a ConcurrentModificationException while looping.
        Iterator<AcceptenceStepPhotoInfo> i = photoList.iterator();
        while (i.hasNext()) {
            AcceptenceStepPhotoInfo in = i.next();
            // Only null counts as empty here; an empty string keeps the slot.
            if (in.getPhotoOne() == null && in.getPhotoTwo() == null) {
                i.remove();
            }
        }
    }

    // 添加照片
    private void addPhotoSlot() {
        // The first shown slot with a null first or second photo becomes the target. If none has a
        // free place, a new slot carrying the step's photo id is added to both lists and becomes
        // the target.
        if (photoInfoList.size() != 0) {
            for (int i = 0; i < photoInfoList.size(); i++) {
                AcceptenceStepPhotoInfo photoInfo = photoInfoList.get(i);
                if (null == photoInfo.getPhotoOne() || null == photoInfo.getPhotoTwo()) {
                    cameraPhotoInfo = photoInfo;
                    initiative = false;
                    break;
                }
            }
            if (initiative) {
                AcceptenceStepPhotoInfo info = new AcceptenceStepPhotoInfo();
                info.setPhotoId(acceptanceStep.getPhotoId());
                photoInfoList.add(info);
                photoInfos.add(info);
                refereshView();
                // getView with no recycled view builds a fresh row; its tag gives the position
                // used to fetch the new slot.
                cameraItemView = mAdapter.getView(photoInfoList.size() - 1, null, null);
                cameraPhotoInfo = mAdapter.getItem((Integer)cameraItemView.getTag());
            }
            initiative = true;
        } else {
            AcceptenceStepPhotoInfo info = new AcceptenceStepPhotoInfo();
            info.setPhotoId(acceptanceStep.getPhotoId());
            photoInfoList.add(info);
            photoInfos.add(info);
            refereshView();
            cameraItemView = mAdapter.getView(photoInfoList.size() - 1, null, null);
            cameraPhotoInfo = mAdapter.getItem((Integer)cameraItemView.getTag());

        }
    }

    // 调用本地相册
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 160);
    }

    // 调用照相机
    private void takeCamera() throws IOException {
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The image directory must exist or be created; if neither succeeds, nothing is launched
        // and photoPath keeps its previous value.
        File temp = PathValidator.getSafeFile(StoragePaths.imageDir);
        if (temp.exists() || temp.mkdirs()) {
            cameraFile = PathValidator.getSafeFile(
                    StoragePaths.imageDir + File.separator + System.currentTimeMillis() + ".jpg");

            cameraFile = PathValidator.getSafeFile(cameraFile.getAbsolutePath());
            // 照片路径
            photoPath = cameraFile.getCanonicalPath();
            Uri uri = Uri.fromFile(PathValidator.getSafeFile(photoPath));
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intentCapture, 161);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 0 is RESULT_CANCELED; any cancelled request shows a toast and stops before
        // the request code is looked at.
        if (0 == resultCode) {
            ToastUtils.showLongToast(getResources().getString(R.string.cancel));
            return;
        }

        switch (requestCode) {

        case 161:
            if (photoPath != null) {
                StorageStatusLogger.logStorageStatus(this);
                acceptenceCropRawPhoto(null, photoPath);
            }
            break;

        case 160:
            Uri selectedImage = intent.getData();
            if (selectedImage != null) {
                StorageStatusLogger.logStorageStatus(this);
                acceptenceCropRawPhoto(selectedImage, null);
            }
            break;

        // Request 162 only rebuilds the list.
        case 162:
            refereshView();
            break;

        default:
            break;
        }
    }

    // 获取图片路径
    @SuppressWarnings("deprecation")
    public void acceptenceCropRawPhoto(Uri uri, String path) {
        // For a gallery image, the file path is read from the MediaStore DATA column. If no row or
        // column is found, croppedPath stays null and compressImage returns null.
        if (uri != null) {
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            if (filePathColumns != null) {
                croppedPath = null;
                Cursor c = this.getContentResolver().query(uri, filePathColumns, null, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            if (columnIndex >= 0) {
                                croppedPath = c.getString(columnIndex);
                            }
                        }
                    } finally {
                        c.close();
                    }
                }
                croppedPath = compressImage(croppedPath);
            }
        } else {
            croppedPath = path;
            // For a camera image, the decoded bitmap is saved under a derived name and that path
            // is stored. If decoding returns null, the original path is kept.
            Bitmap bp = BitmapUtils.decodeBitmap(croppedPath, 420, 280);
            if (bp != null) {
                croppedPath = buildTwoPhotoPath(croppedPath);
                BitmapUtils.saveBitmap(bp, croppedPath);
                bp.recycle();
            }
        }
        // The image goes into photoOne if that place is free, otherwise into photoTwo, replacing
        // any photo already there.
        if (null != cameraPhotoInfo) {
            if (cameraPhotoInfo.getPhotoOne() == null) {
                cameraPhotoInfo.setPhotoOne(croppedPath);

            } else {
                cameraPhotoInfo.setPhotoTwo(croppedPath);
            }
        }
        refereshView();
    }

    // 生成缩小后照片的路径
    private String buildTwoPhotoPath(String acceptenceImagePath2) {
        StringBuffer buffer = new StringBuffer(acceptenceImagePath2);
        // Drops the last four characters and appends "two.jpg": "/d/123.jpg" becomes
        // "/d/123two.jpg".
        String newPath = buffer.reverse().delete(0, 4).reverse().append("two.jpg").toString();
        return newPath;
    }

    public void refereshView() {
        // The adapter is created again when it is null, so a refresh still works if it was never
        // built.
        if (null == mAdapter) {
            mAdapter = new AcceptenceStepNeedPhotoAdapter(getApplicationContext(), photoInfoList, this);
        }
        listView.removeAllViews();
        listView.setAdapter(mAdapter);
    }

    @Override
    public void clickAcceptencePhotoOne(View v) {
        cameraItemView = v;
        cameraPhotoInfo = mAdapter.getItem((Integer)cameraItemView.getTag());
        // An empty place opens the camera/gallery chooser after the read-only and five-photo
        // checks; a filled place opens the image viewer with the path in the "name" extra.
        if (cameraPhotoInfo.getPhotoOne() == null) {
            if (AppState.isInspTaskComplete()) {
                ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
                return;
            }
            if (!canAddPhoto()) {
                ToastUtils.showToast(getResources().getString(R.string.photo_5_most));
                return;
            }
            showPhotoChooser(seleteList);
        } else {
            Intent intent = new Intent(this, ActivityImageShower.class);
            cameraPhotoInfo = mAdapter.getItem((Integer)v.getTag());
            intent.putExtra("name", cameraPhotoInfo.getPhotoOne());
            startActivity(intent);
        }
    }

    @Override
    public void clickAcceptencePhotoTwo(View v) {
        cameraItemView = v;
        cameraPhotoInfo = mAdapter.getItem((Integer)cameraItemView.getTag());
        if (cameraPhotoInfo.getPhotoTwo() == null) {
            if (AppState.isInspTaskComplete()) {
                ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
                return;
            }
            if (!canAddPhoto()) {
                ToastUtils.showToast(getResources().getString(R.string.photo_5_most));
                return;
            }
            showPhotoChooser(seleteList);
        } else {
            Intent intent = new Intent(this, ActivityImageShower.class);
            cameraPhotoInfo = mAdapter.getItem((Integer)v.getTag());
            intent.putExtra("name", cameraPhotoInfo.getPhotoTwo());
            startActivity(intent);
        }
    }

    @Override
    public void longClickAcceptenceDeletePhotoOne(View v) {
        if (AppState.isInspTaskComplete()) {
            ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
            return;
        }
        cameraItemView = v;
        cameraPhotoInfo = mAdapter.getItem((Integer)cameraItemView.getTag());

        // Set before the dialog opens, so okClick knows which place to clear.
        isFirstPhoto = true;
        if (cameraPhotoInfo.getPhotoOne() != null) {
            showDeleteDialog();
        }
    }

    @Override
    public void longClickAcceptenceDeletePhotoTwo(View v) {
        if (AppState.isInspTaskComplete()) {
            ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
            return;
        }
        cameraItemView = v;
        cameraPhotoInfo = mAdapter.getItem((Integer)cameraItemView.getTag());
        isFirstPhoto = false;
        if (cameraPhotoInfo.getPhotoTwo() != null) {
            showDeleteDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The last step stays in AppState only when the screen was opened with the "String" extra.
        if (isAcceptence == null) {
            AppState.removeLastStep();
        }
        mAdapter = null;
        photoInfoList = null;
        super.onDestroy();
    }

    // 显示删除dialog
    private void showDeleteDialog() {
        ConfirmDialog acceptenceDialog = new ConfirmDialog(this, getResources().getString(R.string.is_delete), true,
                getResources().getString(R.string.yes), getResources().getString(R.string.no)) {
            @Override
            public void okClick() {
                // After clearing the chosen place, a slot left with both photos null is removed
                // from both lists.
                if (isFirstPhoto) {
                    cameraPhotoInfo.setPhotoOne(null);
                    // 刷新内容
                    mAdapter.notifyDataSetChanged();
                    refereshView();
                } else {
                    cameraPhotoInfo.setPhotoTwo(null);
                    // 刷新内容
                    mAdapter.notifyDataSetChanged();
                    refereshView();
                }
                if (cameraPhotoInfo.getPhotoOne() == null && cameraPhotoInfo.getPhotoTwo() == null) {
                    photoInfoList.remove(cameraPhotoInfo);
                    photoInfos.remove(cameraPhotoInfo);
                    refereshView();
                }
                super.okClick();
            }

            @Override
            public void cancelClick() {
                super.cancelClick();
            }
        };
        // The dialog can only be closed with its yes/no buttons.
        acceptenceDialog.setCanceledOnTouchOutside(false);
        acceptenceDialog.setCancelable(false);
        acceptenceDialog.show();
    }

    // 显示打开相册或照相机选项
    private void showPhotoChooser(List<String> photoList) {
        // The tapped label is compared with the gallery label and anything else starts the camera;
        // dismissAll then closes the chooser stack.
        IosDialogStack.show(this, photoList, new IOSDialog.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                String value = photoList.get(which);
                final String photo2 = getResources().getString(R.string.photo_gal);// 从相册选取
                if (value.equals(photo2)) {
                    pickFromGallery();
                } else {
                    try {
                        // 使用相机拍摄并存放到有指定外置存储目录
                        takeCamera();
                    } catch (IOException e) {
                    }
                }
                IosDialogStack.dismissAll();
            }
        });
    }

    // 压缩图片
    private String compressImage(String imgPath) {
        if (StringUtils.isEmpty(imgPath)) {
            return null;
        }
        // Only images that the size check reports above 1 are recompressed, with argument 90, into
        // a new "compress<millis>.jpg" file in external storage. Smaller images, or any IO
        // failure, leave the original path in place.
        if (FileSizeCalculator.getFileSize(imgPath, 3) > 1) {
            File file = new File(StoragePaths.externalStorageDir.getAbsolutePath() + File.separator + "compress"
                    + System.currentTimeMillis() + ".jpg");
            String compressPath;
            try {
                compressPath = PathValidator.getSafeFile(file.getAbsolutePath()).getCanonicalPath();
                imgPath = BitmapUtils.compressBitmap(imgPath, compressPath, 90);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return imgPath;
    }
}
