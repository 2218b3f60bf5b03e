/*
 * Composite view that layers the user's palm photo under up to three line overlays, each loaded
 * from a PalmOpt's fgUrl through FrescoLoader. setPalmOpt picks the overlay by integer line type,
 * shows and loads it, and records the option in palmOptMap. clearPalmOpt hides the overlay and
 * drops the entry. setAllPalmOptMap replays a saved map through setPalmOpt, so a map taken from
 * getPalmOptHashMap can restore the overlays. The layout is inflated and the child views are
 * looked up in the constructor, so every setter works right after construction.
 */
package com.telvivo.soulmaster.biz.palm.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.util.MediaUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.PalmOpt;

import java.util.HashMap;
import java.util.Map;

public class PalmPreviewView extends RelativeLayout {

    private SimpleDraweeView userImgView;
    private SimpleDraweeView liftLineView;
    private SimpleDraweeView handLineView;
    private SimpleDraweeView heartLineView;
    /**
     * Maps line type (100, 101 or 102) to the option last applied; it is public and the getter
     * returns this same instance, so callers share the live map.
     */
    public HashMap<Integer, PalmOpt> palmOptMap = new HashMap<>();

    public HashMap<Integer, PalmOpt> getPalmOptHashMap(){
        return palmOptMap;
    }

    public PalmPreviewView(Context context) {
        this(context, null);
    }

    public PalmPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalmPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors chain into this one, so inflation happens exactly once per instance.
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Passing this with attachToRoot true adds the inflated children directly to this layout,
        // which is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.palm_preview_layout, this, true);
        userImgView = findViewById(R.id.palm_user_img);
        liftLineView = findViewById(R.id.palm_lift_line);
        handLineView = findViewById(R.id.palm_hand_line);
        heartLineView = findViewById(R.id.palm_heart_line);
    }

    // lineType: 100 = lift line, 101 = heart line, 102 = hand line
    public void setPalmOpt(int lineType, PalmOpt palmOpt){
        // A null option is ignored entirely: the overlay keeps its current image and the map is
        // unchanged.
        if(null == palmOpt)
            return;

        switch (lineType){
            case 100:
                loadOptImage(liftLineView, palmOpt);
                // The option is recorded even when its fgUrl is empty; loadOptImage then hides the
                // overlay, so the map can hold an entry for a hidden line.
                palmOptMap.put(lineType, palmOpt);
                break;
            case 101:
                loadOptImage(heartLineView, palmOpt);
                palmOptMap.put(lineType, palmOpt);
                break;
            case 102:
                loadOptImage(handLineView, palmOpt);
                palmOptMap.put(lineType, palmOpt);
                break;
            // Unknown line types are neither displayed nor stored.
            default:
                break;
        }
    }

    public void setAllPalmOptMap(HashMap<Integer, PalmOpt> optMap){
        if(null == optMap || optMap.size() == 0){
            return;
        }

        for(Map.Entry<Integer, PalmOpt> entry : optMap.entrySet()){
            // Each entry goes through setPalmOpt, so null values and unknown keys are skipped one
            // by one.
            setPalmOpt(entry.getKey(), entry.getValue());
        }
    }

    public void clearPalmOpt(int lineType){
        switch (lineType){
            case 100:
                // Only visibility changes; the previously loaded image stays in the view until the
                // next load.
                liftLineView.setVisibility(GONE);
                break;
            case 101:
                heartLineView.setVisibility(GONE);
                break;
            case 102:
                handLineView.setVisibility(GONE);
                break;
            default:
                break;
        }
        // Runs for any line type; for unknown types it removes nothing, since those were never
        // stored.
        palmOptMap.remove(lineType);
    }

    public void setUserImgPath(final String imgPath){
        // An empty or null path leaves the previous photo in place; a non-empty path is turned
        // into a Uri by MediaUtils.toUri.
        if(!TextUtils.isEmpty(imgPath)){
            FrescoLoader.getInstance().load(userImgView, MediaUtils.toUri(imgPath));
        }
    }

    private void loadOptImage(SimpleDraweeView imageView, PalmOpt opt){
        // The overlay is shown only when a foreground URL exists, and that URL is parsed directly
        // with Uri.parse.
        if(null != opt && !TextUtils.isEmpty(opt.fgUrl)){
            imageView.setVisibility(VISIBLE);
            FrescoLoader.getInstance().load(imageView, Uri.parse(opt.fgUrl));
        }else{
            imageView.setVisibility(GONE);
        }
    }

}
