/*
 * Binds home-screen rows to two card layouts: item type 0 is one wide card and type 1 is two cards
 * side by side. Each card shows an SVGA animation when its item has a network SVGA URL. Otherwise
 * it shows a Fresco image with a drawable placeholder chosen from keywords in the item's sUrl.
 * Taps are forwarded to the ItemClickListener set through setListener. SVGA loading shares one
 * parser and keeps the last requested URL in a view tag, so a recycled view never shows an
 * animation meant for another row; results that arrive after the lifecycle is destroyed are
 * dropped.
 */
package com.telvivo.soulmaster.main;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.Lifecycle;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.svga.SvgaUrlSource;
import com.telvivo.soulmaster.main.horoscope.model.HoroscopeRowItem;
import com.telvivo.soulmaster.util.UrlParser;
import com.telvivo.soulmaster.widget.NoOpTouchListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.MainListItem;
import com.dralavo.appbase.wup.ZX.MainListRow;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.net.URL;

public class MainListAdapter extends BaseMultiItemQuickAdapter<HoroscopeRowItem, BaseViewHolder> {

    /**
     * Receives the exact MainListItem that was bound to the tapped card.
     */
    public interface ItemClickListener {
        void onItemClick(MainListItem item);
    }

    /**
     * May be null or replaced at any time, because each click reads it when the click happens, not
     * when the card is bound.
     */
    private ItemClickListener listener;

    /**
     * Created once in the constructor and shared by every card.
     */
    private SVGAParser svgaParser;

    /**
     * Checked in SVGA parse callbacks so that results finishing after the host is destroyed do not
     * touch views.
     */
    private Lifecycle lifecycle;

    public MainListAdapter(Context context, Lifecycle lifecycle) {
        // The adapter starts with no data; the registered ids 0 and 1 are the item types that
        // convert switches on.
        super(null);
        addItemType(0, R.layout.main_list_single_item);
        addItemType(1, R.layout.main_list_double_item);
        this.lifecycle = lifecycle;
        svgaParser = new SVGAParser(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HoroscopeRowItem item) {
        if (item == null) {
            return;
        }

        // Any other item type leaves the recycled view as it was.
        switch (item.getItemType()) {
            case 0:
                bindSingleItem(helper, item);
                break;
            case 1:
                bindDoubleItem(helper, item);
                break;
        }
    }

    /**
     * Uses only the first item of the row and, unlike the double layout, takes its static image
     * from sRectangleUrl; an empty or null row binds nothing.
     */
    private void bindSingleItem(BaseViewHolder helper, HoroscopeRowItem item) {
        View layout = helper.getView(R.id.item_layout);

        SVGAImageView svgaView = helper.getView(R.id.svga_view);
        SimpleDraweeView imageView = helper.getView(R.id.image_sdv);
        TextView nameView = helper.getView(R.id.name_tv);
        TextView descView = helper.getView(R.id.desc_tv);

        MainListRow row = item.getRow();
        MainListItem rowItem = null;
        if (row != null && row.items != null && row.items.size() > 0) {
            rowItem = item.getRow().items.get(0);
        }

        if (rowItem != null) {
            bindImage(svgaView, imageView, rowItem.sNewSvgaUrl, rowItem.sRectangleUrl, getIconResId(rowItem));

            String name = rowItem.sName == null ? "" : rowItem.sName;
            nameView.setText(name);

            String desc = rowItem.sDesc == null ? "" : rowItem.sDesc;
            descView.setText(desc);

            layout.setOnTouchListener(new NoOpTouchListener());
            // rowItem is reassigned after its declaration, so it is not effectively final; this
            // copy is what lets the click lambda capture it.
            MainListItem clickedItem = rowItem;
            layout.setOnClickListener(v -> {
                if (listener != null)
                    listener.onItemClick(clickedItem);
            });
        }
    }


    /**
     * Card 1 shows items[0] and card 2 shows items[1], and both static images come from
     * sNewImgUrl. A missing card becomes INVISIBLE rather than GONE, so it keeps its space and the
     * other card keeps its width. Example: a row with one item shows card 1 and leaves an empty
     * slot on the right.
     */
    private void bindDoubleItem(BaseViewHolder helper, HoroscopeRowItem item) {
        View layout1 = helper.getView(R.id.item_layout1);

        SVGAImageView svgaView1 = helper.getView(R.id.svga_view1);
        SimpleDraweeView imageView1 = helper.getView(R.id.image_sdv1);
        TextView nameView1 = helper.getView(R.id.name_tv1);

        MainListRow row = item.getRow();
        MainListItem rowItem1 = null;
        if (row != null && row.items != null && row.items.size() > 0) {
            rowItem1 = item.getRow().items.get(0);
        }

        if (rowItem1 != null) {
            bindImage(svgaView1, imageView1, rowItem1.sNewSvgaUrl, rowItem1.sNewImgUrl, getIconResId(rowItem1));

            String name = rowItem1.sName == null ? "" : rowItem1.sName;
            nameView1.setText(name);

            layout1.setOnTouchListener(new NoOpTouchListener());
            layout1.setVisibility(View.VISIBLE);
            MainListItem clickedItem = rowItem1;
            layout1.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(clickedItem);
                }
            });
        } else {
            layout1.setVisibility(View.INVISIBLE);
        }

        View layout2 = helper.getView(R.id.item_layout2);

        SVGAImageView svgaView2 = helper.getView(R.id.svga_view2);
        SimpleDraweeView imageView2 = helper.getView(R.id.image_sdv2);
        TextView nameView2 = helper.getView(R.id.name_tv2);

        MainListItem rowItem2 = null;
        // size() > 1 guards get(1); a row with zero or one item leaves rowItem2 null.
        if (row != null && row.items != null && row.items.size() > 1) {
            rowItem2 = item.getRow().items.get(1);
        }

        if (rowItem2 != null) {
            bindImage(svgaView2, imageView2, rowItem2.sNewSvgaUrl, rowItem2.sNewImgUrl, getIconResId(rowItem2));

            String name = rowItem2.sName == null ? "" : rowItem2.sName;
            nameView2.setText(name);

            layout2.setOnTouchListener(new NoOpTouchListener());
            layout2.setVisibility(View.VISIBLE);
            MainListItem clickedItem = rowItem2;
            layout2.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(clickedItem);
                }
            });
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks sUrl with substring matches in a fixed order; the first match wins and 0 means no
     * placeholder. Example: a URL containing gotoGameFingerPage does not contain gotoFingerPage,
     * so it gets 0, as does gotoBiorhythmPage.
     */
    private int getIconResId(MainListItem rowItem) {
        if (rowItem.sUrl == null) {
            return 0;
        }

        if (rowItem.sUrl.contains("gotoPalmPage")) {
            return R.drawable.ic_entry_palm;
        } else if (rowItem.sUrl.contains("gotoCrystalPage")) {
            return R.drawable.ic_entry_crystalball;
        } else if (rowItem.sUrl.contains("gotoAstrolabePage")) {
            return R.drawable.ic_entry_astrolabe;
        } else if (rowItem.sUrl.contains("gotoMatchPage")) {
            return R.drawable.ic_entry_match;
        } else if (rowItem.sUrl.contains("gotoFingerPage")) {
            return R.drawable.ic_entry_fingerprint;
        } else if (rowItem.sUrl.contains("gotoBabyPage")) {
            return R.drawable.ic_entry_baby;
        } else if (rowItem.sUrl.contains("gotoAgingPage")) {
            return R.drawable.ic_entry_aging;
        } else if (rowItem.sUrl.contains("gotoFacePage")) {
            return R.drawable.ic_entry_face_swap;
        }
        return 0;
    }

    /**
     * URLUtil.isNetworkUrl is false for null and for anything that is not http or https, so such
     * items use the static image path. The sRectangleUrl parameter receives whichever static URL
     * the caller passes, which is sNewImgUrl for double cards.
     */
    private void bindImage(SVGAImageView svgaView,
                           SimpleDraweeView imageView,
                           String sNewSvgaUrl,
                           String sRectangleUrl,
                           @DrawableRes int iconResId) {
        if (URLUtil.isNetworkUrl(sNewSvgaUrl)) {
            svgaView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            loadSvga(svgaView, sNewSvgaUrl);
        } else {
            svgaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            try {
                // A null static URL makes Uri.parse throw. The catch swallows it, and the
                // placeholder below is then never applied.
                FrescoLoader.getInstance().loadImage(imageView, Uri.parse(sRectangleUrl), false, true);
                if (iconResId != 0) {
                    imageView.getHierarchy().setPlaceholderImage(iconResId);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The view's tag holds the last URL requested for it. When the new URL parses to an equal
     * value, the existing drawable is only restarted with no new parse. Otherwise the drawable is
     * cleared and the tag updated before parsing starts, so the callback can tell whether the view
     * has since been rebound. A null result from UrlParser leaves the tag null and loads nothing.
     */
    private void loadSvga(SVGAImageView view, String url) {
        URL oldUrl = (URL) view.getTag(R.id.id_svga_url_cache_tag);
        if (oldUrl != null && oldUrl.equals(UrlParser.parse(url))) {
            view.startAnimation();
        } else {
            URL mURL = UrlParser.parse(url);
            view.setImageDrawable(null);
            view.setTag(R.id.id_svga_url_cache_tag, mURL);

            if (mURL != null) {
                svgaParser.parse(mURL, new SvgaUrlSource(mURL) {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                            return;
                        }

                        // The view may have been recycled to another row while parsing ran; the
                        // result is applied only if the tag still equals the URL this parse was
                        // started for.
                        URL url = (URL) view.getTag(R.id.id_svga_url_cache_tag);
                        if (getUrl().equals(url)) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            view.setImageDrawable(drawable);
                            view.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }
}
