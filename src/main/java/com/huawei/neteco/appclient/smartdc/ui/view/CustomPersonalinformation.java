/*
 * Builds the personal-information panel. It inflates its layout, shows the user name from
 * AppState, loads the head picture from a temp image on external storage as a scaled circle, and
 * fetches the user's roles on a background executor. The worker thread joins the roles into the
 * characters field and then posts message 10353. MessageDispatcher maps that message by name to
 * refreshView(Message), which copies the joined roles into the role text view. The same joined
 * string is passed as the "data" extra when the role row is tapped. initHandler has to run before
 * getCharacter, because the worker sends through the handler it creates.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.util.CircleImageUtil;
import com.huawei.neteco.appclient.smartdc.util.PhotoBitmapUtil;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.domain.CharacterBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.ChoosePictureActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.UserInfoActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 个人信息界面
 */
public class CustomPersonalinformation extends RelativeLayout implements View.OnClickListener
{
    // 拍照临时图片
    public static final String IMAGE_FILE_NAME_TEMP = "faceImage_temp.jpg";
    
    private ImageView mHeadImageView;
    
    private TextView mNameText;
    
    private TextView mCharacterText;
    
    private View mCharacterView;
    
    /**
     * Request sender shared through MyApplication; getCharacter uses it from its worker thread.
     */
    protected BaseRequest communicator = MyApplication.getCommunicator();
    
    /**
     * Comma-joined role names written by the worker thread; it stays null until a response with a
     * non-empty role list arrives.
     */
    private String characters;
    
    private Intent intent;
    
    private Context mContext;
    
    /**
     * Location that refreshImage reads the head picture from; if the file is absent or
     * undecodable, the default picture is shown instead.
     */
    private File mTempImgFile = new File(StoragePaths.externalStorageDir, IMAGE_FILE_NAME_TEMP);
    
    /**
     * Uri form of the temp file, opened through the ContentResolver in refreshImage.
     */
    private Uri mTempImgUri = Uri.fromFile(mTempImgFile);
    
    private Handler handler;
    
    private MessageDispatcher handlerHelper;
    
    public CustomPersonalinformation(Context context)
    {
        super(context);
        mContext = context;
        // Inflating with this view as the parent attaches the layout's children, so the
        // findViewById calls in initViews can find them; initViews must come after this.
        LayoutInflater.from(mContext).inflate(R.layout.activity_personal_information, this);
        initViews();
    }    

    public CustomPersonalinformation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.activity_personal_information, this);
        initViews();
    }
    
    private void initViews()
    {
        mHeadImageView = (ImageView)findViewById(R.id.head_image_view);
        mNameText = (TextView)findViewById(R.id.text_name);
        mCharacterText = (TextView)findViewById(R.id.text_character);
        mCharacterView = findViewById(R.id.admin_character);
        
        // Both the picture and the role row route to onClick, which tells them apart by view id.
        mHeadImageView.setOnClickListener(this);
        mCharacterView.setOnClickListener(this);
        
        //设置名字
        mNameText.setText(AppState.getUserName());
        // 初始化刷新界面用的Handler
        initHandler();
        //获取当前角色
        getCharacter();
        // Public so the host can call it again to reload the picture from the temp file; here it
        // sets the initial image.
        refreshImage();
    }

    @Override
    public void onClick(View v)
    {
        // A fresh Intent on each click keeps extras from an earlier click from carrying over.
        intent = new Intent();
        switch (v.getId())
        {
            case R.id.head_image_view: // 点击更换头像
                intent.setClass(mContext, ChoosePictureActivity.class);
                mContext.startActivity(intent);
                
                break;
            case R.id.admin_character: // 点击进入角色
                intent.setClass(mContext, UserInfoActivity.class);
                // characters can still be null here if the role request has not finished or
                // returned nothing.
                intent.putExtra("data", characters);
                mContext.startActivity(intent);
                break;
            
            default:
                break;
            
        }

    }

    public void refreshView(Message msg)
    {
        // Runs through the dispatcher for message 10353; the Message argument is not read, only
        // the shared characters field.
        mCharacterText.setText(characters);
    }

    private void initHandler()
    {
        Map<Integer, String> handlerMap = new HashMap<Integer, String>();
        handlerHelper = new MessageDispatcher(this, handlerMap);
        
        // 10353 is the code the getCharacter worker sends on every exit path.
        handlerMap.put(10353, "refreshView");
        handler = handlerHelper.createHandler();
    }
    
    /**
     * Shows a loading dialog on the current activity, sends request "4062" with the user name, and
     * builds characters from the returned list. Every path, including a null response or null
     * data, ends by sending 10353, so refreshView runs even on failure and then shows whatever
     * characters already held.
     */
    private void getCharacter()
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // 显示进度条
                LoadingDialogHelper.showLoading(AppState.getCurrentActivity()
                    .getResources()
                    .getString(R.string.loading),
                    true,
                    handlerHelper.createDialogCancelListener());
                
                Map<String, String> map = new HashMap<String, String>();
                map.put("userName", AppState.getUserName());
                
                Response response = communicator.sendRequest("4062", map);
                
                if (response == null)
                {
                    handler.sendEmptyMessage(10353);
                    return;
                }
                
                CharacterBean responseData = (CharacterBean)response.getResponseData();
                if (responseData == null)
                {
                    handler.sendEmptyMessage(10353);
                    return;
                }
                
                List<String> character = responseData.getData();
                if (character != null && !character.isEmpty())
                {
                    // The first element replaces any earlier value and each later one is appended
                    // after a comma, e.g. ["admin", "operator"] gives "admin,operator".
                    for (int i = 0; i < character.size(); i++)
                    {
                        if (i == 0)
                        {
                            characters = character.get(0);
                        }
                        else
                        {
                            characters += "," + character.get(i);
                        }
                    }
                }
                handler.sendEmptyMessage(10353);
            }
        };
        // One single-thread executor per call; shutdown lets the submitted task finish and then
        // lets the thread end instead of cancelling it.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.submit(runnable);
        exec.shutdown();
    }
    
    public void refreshImage()
    {
        // 加载本地图片
        Bitmap bt = null;
        try
        {
            // mTempImgUri is built from a File at construction; if it were null, nothing is
            // opened, bt stays null and the default picture is used.
            if (mTempImgUri == null)
            {
                
            }
            else
            {
                // A missing temp file throws FileNotFoundException, which is caught below and
                // leads to the default picture.
                InputStream in = mContext.getContentResolver().openInputStream(mTempImgUri);
                try
                {
                    // decodeStream returns null for data it cannot decode, which also leads to the
                    // default picture.
                    bt = BitmapFactory.decodeStream(in);
                }
                finally
                {
                    if (in != null)
                    {
                        try
                        {
                            // Close failures are ignored because the bitmap has already been
                            // decoded by this point.
                            in.close();
                        }
                        catch (IOException e)
                        {
                            
                        }
                    }
                }
            }
            
        }
        catch (FileNotFoundException e1)
        {
            
        }
        // 给ImageView设置图片
        if (bt != null)
        {
            // Scales the bitmap first, then crops it to a circle before it is shown.
            Bitmap mb = PhotoBitmapUtil.scaleBitmap(bt);
            bt = CircleImageUtil.toCircle(mb);
            mHeadImageView.setImageBitmap(bt);
        }
        else
        {
            mHeadImageView.setImageResource(R.drawable.default_pic);
        }
    }
}
