/*
 * Draws a UPS power-supply circuit diagram with four segments and three text values; each segment
 * shows either a static image or an animated GifView. Construction reads an orientation flag,
 * inflates the horizontal or vertical layout into this view, binds the children and paints every
 * segment empty. setEnergyFlowData sends a list of status strings, by position, to per-segment
 * update methods for the fixed orientation. setTvText fills the texts from a map of lists. free
 * releases the animations and must be the last call.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.StyleableIds;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.List;
import java.util.Map;

/**
 * Each segment keeps one GifView and one ImageView; every update hides both first, then shows at
 * most one.
 */
public class DcDeviceKpiUpsPowerSupplyCircuitView extends LinearLayout{
    /**
     * Read once from styled attribute index 0, defaulting to false (vertical), and never changed,
     * so orientation is fixed per instance.
     */
    private boolean isHorizontal;
    
    private Context context;

    /**
     * Landscape adapter when horizontal, portrait otherwise; it scales the dp sizes given to a gif
     * when its segment flows.
     */
    private ScreenAdapter screenAdapter;

    private GifView circuit7Gif;
    
    private GifView circuit8Gif;
    
    private GifView circuit1Gif;
    
    private GifView circuit3Gif;
    
    private TextView capacityText;
    
    private TextView supplyText;
    
    private TextView modeText;
    
    private ImageView circuit7Image;
    
    private ImageView circuit8Image;
    
    private ImageView circuit1Image;
    
    private ImageView circuit3Image;

    
    public DcDeviceKpiUpsPowerSupplyCircuitView(Context context) {
        this(context,null);
    }

    public DcDeviceKpiUpsPowerSupplyCircuitView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    } 
    
    /**
     * readStyleAttributes must run before bindViews, because it inflates the layout whose children
     * bindViews looks up and sets the orientation that picks the initial drawables.
     */
    public DcDeviceKpiUpsPowerSupplyCircuitView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        this.context = context;
        readStyleAttributes(attrs);
        bindViews();
    }

    
    private void readStyleAttributes(AttributeSet attrs) {
        // Index 0 of this styleable array is the orientation flag; recycle releases the
        // TypedArray, so it must come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.DcDeviceKpiUpsPowerSupplyCircuitView);
        isHorizontal = a.getBoolean(0, false);
         a.recycle();
        
        // Both layouts are inflated into this view itself, so each must supply every id bindViews
        // looks up.
        if (isHorizontal) {
            screenAdapter = ScreenAdapter.getLandscapeAdapter();
            LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_ups_power_supply_circuit_horizontal_layout_include, this);
        } else {
            screenAdapter = ScreenAdapter.getPortraitAdapter();
            LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_ups_power_supply_circuit_vertical_layout_include, this);
        }
    }
    

    private void bindViews() {
            // The casts assume each id exists with the matching type; a missing id leaves a null
            // field that later updates dereference.
            circuit7Gif = (GifView) findViewById(R.id.circurt7_gv);
            circuit8Gif = (GifView) findViewById(R.id.circurt8_gv);
            circuit1Gif = (GifView) findViewById(R.id.circurt1_gv);
            circuit3Gif = (GifView) findViewById(R.id.circurt3_gv);
            circuit7Image = (ImageView) findViewById(R.id.circurt7_iv);
            circuit8Image = (ImageView) findViewById(R.id.circurt8_iv);
            circuit1Image = (ImageView) findViewById(R.id.circurt1_iv);
            circuit3Image = (ImageView) findViewById(R.id.circurt3_iv);
           
            capacityText = (TextView) findViewById(R.id.muge_tv);
            supplyText = (TextView) findViewById(R.id.supply_tv);
            modeText = (TextView) findViewById(R.id.mode_tv);
           
            // Starts every segment on its static empty drawable so the diagram shows before any
            // data arrives; gif visibility is left as the layout defines it.
            if (isHorizontal) {
                circuit7Image.setImageResource(R.drawable.dc_line_empty_horizontal);
                circuit8Image.setImageResource(R.drawable.dc_t_2_empty_horizontal);
                circuit1Image.setImageResource(R.drawable.dc_line_empty_horizontal);
                circuit3Image.setImageResource(R.drawable.dc_t_1_empty_horizontal);
            } else {
                circuit7Image.setImageResource(R.drawable.dc_long_line_empty_vertical);
                circuit8Image.setImageResource(R.drawable.dc_t_2_empty_vertical);
                circuit1Image.setImageResource(R.drawable.dc_long_line_empty_vertical);
                circuit3Image.setImageResource(R.drawable.dc_t_1_empty_vertical);
            }
    }

        
    /**
     * Null or empty data is ignored, so the segments keep what they last showed; otherwise the
     * fixed orientation picks the update path.
     */
    public void setEnergyFlowData(List<String> data) {
        if (data != null && !data.isEmpty()) {
            if (isHorizontal) {
                updateHorizontalEnergyFlow(data);
            }else{
                updateVerticalEnergyFlow(data);
            }
        }
        
        
        
    }
    
    // Entries 1, 3, 7 and 8 (1-based) drive the circuits; circuit 3 also reads entry 4, circuit 8 reads entry 6
    private void updateVerticalEnergyFlow(List<String> data) {
        // Positions run 1 to data.size(), so a short list skips later segments: with 5 entries
        // only segments 1 and 3 update. Reaching position 3 also reads entry 4, so a list of
        // exactly 3 entries throws IndexOutOfBoundsException. Reaching 8 implies at least 8
        // entries, so entry 6 always exists.
        for (int i = 1; i < data.size()+1; i++) {
            String status = data.get(i - 1); 
            if (i == 1) {
                updateVerticalCircuit1(status);
            }else if (i == 3){
                String status4 = data.get(3);
                updateVerticalCircuit3(status, status4);
            }else if (i == 7){
                updateVerticalCircuit7(status);
            }else if (i == 8){
                String status6 = data.get(5);
                updateVerticalCircuit8(status, status6);
            }
        }

    }

    /**
     * Entry 6 (status6) picks the drawing kind: empty or solid give a static image, and flow gives
     * a gif whose animation entry 8 (status) selects. Example: status6 "FLOW" with status "solid"
     * shows dc_t_2_solid_flow_vertical, since matching ignores case.
     */
    private void updateVerticalCircuit8(String status, String status6) {
        // If either string fails StringUtils.isEmpty the segment is not touched and keeps its
        // previous drawing.
        if(!StringUtils.isEmpty(status) && !StringUtils.isEmpty(status6)){
            // Hiding both views first keeps at most one visible; a status6 outside empty, solid
            // and flow leaves the segment blank.
            circuit8Gif.setVisibility(View.GONE);
            circuit8Image.setVisibility(View.GONE);
           

            if (status6.equalsIgnoreCase("empty")) {
                circuit8Image.setVisibility(View.VISIBLE);
                circuit8Image.setImageResource(R.drawable.dc_t_2_empty_vertical);
            } else if (status6.equalsIgnoreCase("solid")) {
                circuit8Image.setVisibility(View.VISIBLE);
                circuit8Image.setImageResource(R.drawable.dc_t_2_solid_vertical);
            } else if (status6.equalsIgnoreCase("flow")) {
                circuit8Gif.setVisibility(View.VISIBLE);
                // Both sizes are dp values converted by dpToPx and then scaled by the
                // orientation's adapter, the second through scaleTextSize; here they are 140 and
                // 101.25 dp.
                circuit8Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(140, context)),
                        screenAdapter.scaleTextSize(DensityUtils.dpToPx(101.25f, context)));
                // A status other than flow, solid or empty sets no image, so the visible gif keeps
                // whatever image it already had.
                if (status.equalsIgnoreCase("flow")) {
                    circuit8Gif.setGifImage(R.drawable.dc_t_2_flow_flow_vertical);
                } else if (status.equalsIgnoreCase("solid")) {
                    circuit8Gif.setGifImage(R.drawable.dc_t_2_solid_flow_vertical);
                } else if (status.equalsIgnoreCase("empty")) {
                    circuit8Gif.setGifImage(R.drawable.dc_t_2_flowdown_flow_vertical);
                }
            }
        }
    }

    /**
     * Same positional routing and size rule as the vertical path; only the drawables and sizes
     * differ.
     */
    private void updateHorizontalEnergyFlow(List<String> data) {
        for (int i = 1; i < data.size()+1; i++) {
            String status = data.get(i - 1); 
            if (i == 1) {
                updateHorizontalCircuit1(status);
            }else if (i == 3){
                String status4 = data.get(3);
                updateHorizontalCircuit3(status, status4);
            }else if (i == 7){
                updateHorizontalCircuit7(status);
            }else if (i == 8){
                String status6 = data.get(5);
                updateHorizontalCircuit8(status, status6);
            }
        }
        
    }

    /**
     * Mirrors the vertical segment-8 logic, with horizontal drawables and a gif size of 255.2 by
     * 130 dp.
     */
    private void updateHorizontalCircuit8(String status, String status6) {
        if(!StringUtils.isEmpty(status) && !StringUtils.isEmpty(status6)){
            circuit8Gif.setVisibility(View.GONE);
            circuit8Image.setVisibility(View.GONE);
           

            if (status6.equalsIgnoreCase("empty")) {
                circuit8Image.setVisibility(View.VISIBLE);
                circuit8Image.setImageResource(R.drawable.dc_t_2_empty_horizontal);
            } else if (status6.equalsIgnoreCase("solid")) {
                circuit8Image.setVisibility(View.VISIBLE);
                circuit8Image.setImageResource(R.drawable.dc_t_2_solid_horizontal);
            } else if (status6.equalsIgnoreCase("flow")) {
                circuit8Gif.setVisibility(View.VISIBLE);
                circuit8Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(255.2f, context)),
                        screenAdapter.scaleTextSize(DensityUtils.dpToPx(130, context)));
                if (status.equalsIgnoreCase("flow")) {
                    circuit8Gif.setGifImage(R.drawable.dc_t_2_flow_flow_horizontal);
                } else if (status.equalsIgnoreCase("solid")) {
                    circuit8Gif.setGifImage(R.drawable.dc_t_2_solid_flow_horizontal);
                } else if (status.equalsIgnoreCase("empty")) {
                    circuit8Gif.setGifImage(R.drawable.dc_t_2_flowdown_flow_horizontal);
                }
            }
        }
    
    }

    /**
     * There is no empty-string guard here, so status must be non-null because equalsIgnoreCase is
     * called on it; an empty or unknown value leaves both views hidden.
     */
    private void updateHorizontalCircuit7(String status) {
        circuit7Gif.setVisibility(View.GONE);
        circuit7Image.setVisibility(View.GONE);
    
        if (status.equalsIgnoreCase("empty")) {
            circuit7Image.setVisibility(View.VISIBLE);
            circuit7Image.setImageResource(R.drawable.dc_line_empty_horizontal);
        } else if (status.equalsIgnoreCase("solid")) {
            circuit7Image.setVisibility(View.VISIBLE);
            circuit7Image.setImageResource(R.drawable.dc_line_solid_horizontal);
        } else if (status.equalsIgnoreCase("flow")) {
            circuit7Gif.setVisibility(View.VISIBLE);
            circuit7Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(132, context)),
                    screenAdapter.scaleTextSize(DensityUtils.dpToPx(3.3f, context)));
            circuit7Gif.setGifImage(R.drawable.dc_line_flow_horizontal);
        }
    }


    /**
     * Here the roles are the reverse of segment 8: entry 3 (status) picks empty, solid or flow,
     * and entry 4 (status4) only picks the animation. Any non-empty status4 other than flow or
     * upflow, such as "down", falls to the flow_empty gif, so a flowing segment always gets an
     * image.
     */
    private void updateHorizontalCircuit3(String status, String status4) {
        if(!StringUtils.isEmpty(status) && !StringUtils.isEmpty(status4)){
            circuit3Gif.setVisibility(View.GONE);
            circuit3Image.setVisibility(View.GONE);
           

            if (status.equalsIgnoreCase("empty")) {
                circuit3Image.setVisibility(View.VISIBLE);
                circuit3Image.setImageResource(R.drawable.dc_t_1_empty_horizontal);
            } else if (status.equalsIgnoreCase("solid")) {
                circuit3Image.setVisibility(View.VISIBLE);
                circuit3Image.setImageResource(R.drawable.dc_t_1_solid_horizontal);
            } else if (status.equalsIgnoreCase("flow")) {
                circuit3Gif.setVisibility(View.VISIBLE);
                circuit3Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(132, context)),
                        screenAdapter.scaleTextSize(DensityUtils.dpToPx(52.8f, context)));

                if (status4.equalsIgnoreCase("flow")) {
                    circuit3Gif.setGifImage(R.drawable.dc_t_1_flow_horizontal);
                } else if (status4.equalsIgnoreCase("upflow")) {
                    circuit3Gif.setGifImage(R.drawable.dc_t_1_upflow_horizontal);
                } else {
                    circuit3Gif.setGifImage(R.drawable.dc_t_1_flow_empty_horizontal);
                }
            }
        }
    
    }
    
    /**
     * Same contract as the horizontal version, using long vertical line drawables; the 109 by 4.36
     * dp size matches vertical segment 1.
     */
    private void updateVerticalCircuit7(String status) {
        circuit7Gif.setVisibility(View.GONE);
        circuit7Image.setVisibility(View.GONE);

        if (status.equalsIgnoreCase("empty")) {
            circuit7Image.setVisibility(View.VISIBLE);
            circuit7Image.setImageResource(R.drawable.dc_long_line_empty_vertical);
        } else if (status.equalsIgnoreCase("solid")) {
            circuit7Image.setVisibility(View.VISIBLE);
            circuit7Image.setImageResource(R.drawable.dc_long_line_solid_vertical);
        } else if (status.equalsIgnoreCase("flow")) {
            circuit7Gif.setVisibility(View.VISIBLE);
            circuit7Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(109, context)),
                    screenAdapter.scaleTextSize(DensityUtils.dpToPx(4.36f, context)));
            circuit7Gif.setGifImage(R.drawable.dc_long_line_flow_vertical);
        }
    }
        
    /**
     * Vertical counterpart of updateHorizontalCircuit3; the flowing gif is 51 by 51 dp before
     * scaling.
     */
    private void updateVerticalCircuit3(String status, String status4) {
        if(!StringUtils.isEmpty(status) && !StringUtils.isEmpty(status4)){
            circuit3Gif.setVisibility(View.GONE);
            circuit3Image.setVisibility(View.GONE);
           
    
            if (status.equalsIgnoreCase("empty")) {
                circuit3Image.setVisibility(View.VISIBLE);
                circuit3Image.setImageResource(R.drawable.dc_t_1_empty_vertical);
            } else if (status.equalsIgnoreCase("solid")) {
                circuit3Image.setVisibility(View.VISIBLE);
                circuit3Image.setImageResource(R.drawable.dc_t_1_solid_vertical);
            } else if (status.equalsIgnoreCase("flow")) {
                circuit3Gif.setVisibility(View.VISIBLE);
                circuit3Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(51, context)),
                        screenAdapter.scaleTextSize(DensityUtils.dpToPx(51, context)));
    
                if (status4.equalsIgnoreCase("flow")) {
                    circuit3Gif.setGifImage(R.drawable.dc_t_1_flow_vertical);
                } else if (status4.equalsIgnoreCase("upflow")) {
                    circuit3Gif.setGifImage(R.drawable.dc_t_1_upflow_vertical);
                } else {
                    circuit3Gif.setGifImage(R.drawable.dc_t_1_flow_empty_vertical);
                }
            }
        }
        }

    /**
     * Reads only entry 1 and needs a non-null status; empty, solid and flow map to long vertical
     * line drawables, and any other value hides the segment.
     */
    private void updateVerticalCircuit1(String status) {
        circuit1Gif.setVisibility(View.GONE);
        circuit1Image.setVisibility(View.GONE);
        if (status.equalsIgnoreCase("empty")) {
            circuit1Image.setVisibility(View.VISIBLE);
            circuit1Image.setImageResource(R.drawable.dc_long_line_empty_vertical);
        } else if (status.equalsIgnoreCase("solid")) {
            circuit1Image.setVisibility(View.VISIBLE);
            circuit1Image.setImageResource(R.drawable.dc_long_line_solid_vertical);
        } else if (status.equalsIgnoreCase("flow")) {
            circuit1Gif.setVisibility(View.VISIBLE);
            circuit1Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(109, context)),
                    screenAdapter.scaleTextSize(DensityUtils.dpToPx(4.36f, context)));

            circuit1Gif.setGifImage(R.drawable.dc_long_line_flow_vertical);
        }
    }

    /**
     * Uses the short horizontal line drawables and the same 132 by 3.3 dp gif size as horizontal
     * segment 7.
     */
    private void updateHorizontalCircuit1(String status) {
        circuit1Gif.setVisibility(View.GONE);
        circuit1Image.setVisibility(View.GONE);

        if (status.equalsIgnoreCase("empty")) {
            circuit1Image.setVisibility(View.VISIBLE);
            circuit1Image.setImageResource(R.drawable.dc_line_empty_horizontal);
        } else if (status.equalsIgnoreCase("solid")) {
            circuit1Image.setVisibility(View.VISIBLE);
            circuit1Image.setImageResource(R.drawable.dc_line_solid_horizontal);
        } else if (status.equalsIgnoreCase("flow")) {
            circuit1Gif.setVisibility(View.VISIBLE);
            circuit1Gif.setViewShowDimension(screenAdapter.scaleWidthFloat(DensityUtils.dpToPx(132, context)),
                    screenAdapter.scaleTextSize(DensityUtils.dpToPx(3.3f, context)));

            circuit1Gif.setGifImage(R.drawable.dc_line_flow_horizontal);
        }

    }

    /**
     * upsData must be non-null. Each text shows the first element of its keyed list, and a missing
     * key clears the text instead of keeping the old value.
     */
    public void setTvText(Map<String, List<String>> upsData) {
        setTextOrBlank(capacityText, upsData.get("ups200190033"));
        setTextOrBlank(supplyText, upsData.get("ups200190030"));
        setTextOrBlank(modeText, upsData.get("ups200190032"));
    }

    /**
     * 设置tv的值
     */
    private void setTextOrBlank(TextView textView, List<String> gridSignalInputFrequency) {
        // Blank covers a null list, an empty list, and a first element rejected by
        // StringUtils.isEmpty; elements after index 0 are never shown.
        if (gridSignalInputFrequency != null && !gridSignalInputFrequency.isEmpty()
                && !StringUtils.isEmpty(gridSignalInputFrequency.get(0))) {
            textView.setText(gridSignalInputFrequency.get(0));
        } else {
            textView.setText("");
        }
    }
    
    
    /**
     * Frees each gif and nulls its field, so a second call does nothing more. Afterwards no
     * energy-flow update may run, since every path that reaches a nulled gif throws
     * NullPointerException.
     */
    public void free() {
        if(circuit1Gif != null){
            circuit1Gif.free();
            circuit1Gif = null;
        }

        if(circuit3Gif != null){
            circuit3Gif.free();
            circuit3Gif = null;
        }
        
        if(circuit7Gif != null){
            circuit7Gif.free();
            circuit7Gif = null;
        }
        

        if(circuit8Gif != null){
            circuit8Gif.free();
            circuit8Gif = null;
        }
    }
}
