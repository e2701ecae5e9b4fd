/*
 * Builds a screen-wide sheet dialog pinned to the bottom that lists strings as tappable rows above
 * a cancel entry, and passes the tapped row's index to a listener. The calls depend on order: the
 * constructor reads the default display, buildView inflates the view and creates the Dialog,
 * setItems stores the rows, and showWithItems adds them and shows the dialog. Every method that
 * touches the Dialog needs buildView first, and release drops it again.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.List;

public class IOSDialog
{

    private Context context;

    private Display display;

    private Dialog dialog;

    private ScrollView scrollView;

    private LinearLayout contentLayout;

    private TextView titleView;

    private TextView cancelView;

    private OnItemClickListener itemListener;

    private List<String> items;

    /**
     * Portrait adapter, used to fit the layout and to scale the scroll height.
     */
    private ScreenAdapter screenAdapter = ScreenAdapter.getPortraitAdapter();

    public IOSDialog(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so setters can be chained; each call creates a new view and a new Dialog.
     */
    public IOSDialog buildView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.ios_dialog_custom_view, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.main_view);
        screenAdapter.adaptView(layout);
        // A minimum width equal to the display makes the sheet span the screen.
        view.setMinimumWidth(display.getWidth());
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        // Cancel only dismisses the dialog; the item listener is not called.
        cancelView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the window to the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;

        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;

    }

    public IOSDialog setCancelable(boolean cancel)
    {
        dialog.setCancelable(cancel);
        return this;
    }

    public IOSDialog setCanceledOnTouchOutside(boolean cancel)
    {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only stores the list and the listener; rows appear when showWithItems runs.
     */
    public IOSDialog setItems(List<String> items, OnItemClickListener listener)
    {
        this.items = items;
        itemListener = listener;
        return this;

    }

    private void addItemViews()
    {
        if (items != null && items.size() > 0)
        {
            int size = items.size();

            // With five or more items, the scroll view is capped at five rows plus 10. Example: at
            // density 2 a row is (int) 90.2 = 90, so the height becomes scaleHeight(460), and any
            // further rows scroll.
            if (size >= 5)
            {
                float scale = context.getResources().getDisplayMetrics().density;

                int height = (int) (45 * scale + 0.2f);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();

                params.height = screenAdapter.scaleHeight(height * 5 + 10);

                scrollView.setLayoutParams(params);
            }

            for (int i = 0; i < size; i++)
            {

                View view = LayoutInflater.from(context).inflate(R.layout.ios_dialog_custom_view_item, null);
                TextView textView = (TextView) view.findViewById(R.id.txt_tv);

                View line = view.findViewById(R.id.line);
                final int index = i;
                String strItem = items.get(index);
                textView.setText(strItem);
                textView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Reports the zero-based index captured for this row.
                        itemListener.onClick(index);

                    }
                });
                // The last row hides its divider line.
                if (i == size - 1)
                {
                    line.setVisibility(View.GONE);
                }
                // Rows are appended without removing any first, so each addItemViews call adds the
                // whole list again.
                contentLayout.addView(view);
            }
        }
    }

    public void showWithItems()
    {
        addItemViews();
        dialog.show();
    }

    public void show()
    {
        // Shows the dialog without adding rows.
        dialog.show();
    }

    public void release()
    {

        // Dismisses only a dialog that is showing, then drops it; after that, show, dismiss,
        // isShowing and the setters need a new buildView.
        if (null != dialog)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
        dialog = null;

    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    /**
     * Receives the zero-based position of the tapped row in the list given to setItems.
     */
    public interface OnItemClickListener
    {
        void onClick(int position);

    }

}
