/*
 * Shows a list of nine fixed strings in a MyListView that is added in code to the layout's linear
 * container. The root view and its list are built once per fragment instance, and later
 * onCreateView calls return that same view.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.view.MyListView;

public class RegionFragment extends Fragment
{
    private View rootView;
    
    private ArrayAdapter<String>adapter;
    
    private LinearLayout listContainer;
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    /**
     * The bundle is ignored, so arguments given to this fragment are dropped.
     */
    @Override
    public void setArguments(Bundle bundle)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The view is inflated, and its list added, only once and reused across onCreateView
        // calls.
        if (rootView==null)
        {
            rootView = inflater.inflate(R.layout.region_fragment_layout, container, false);
            initListView();
        }
        
        // A reused root can still be attached to the parent from an earlier call; it is detached
        // first because Android rejects adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null)
        {
           parent.removeView(rootView); 
        }
        return rootView;
    }
    
    private void initListView(){
         listContainer=(LinearLayout) rootView.findViewById(R.id.linear_View);
         final MyListView lv=new MyListView(getActivity());
         adapter = new ArrayAdapter<String>(getActivity(),R.layout.mylist_item, 
                    new String[] {"a","b","c","a","b","c","a","b","c"});
         lv.setAdapter(adapter);
         listContainer.addView(lv);
    }

}
