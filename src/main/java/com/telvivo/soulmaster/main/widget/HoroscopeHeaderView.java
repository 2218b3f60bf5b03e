/*
 * Header for the horoscope list: it shows one sign's fortune card (icon, star rating, title,
 * detail) above a horizontal, snapping strip of featured entries. Callers push data through
 * setHoroscopeData and setScrollData and register the two listeners. Taps on the card or on a
 * strip item are forwarded to those listeners along with the bound data. The inner adapter renders
 * each strip entry either as an SVGA animation parsed from its URL or as a static image loaded
 * through Fresco, then adds a name, an optional mark and a date range.
 */
package com.telvivo.soulmaster.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.common.svga.SvgaUrlSource;
import com.telvivo.soulmaster.util.DateFormatUtils;
import com.telvivo.soulmaster.util.MediaUtils;
import com.telvivo.soulmaster.util.UrlParser;
import com.telvivo.soulmaster.widget.NoOpTouchListener;
import com.telvivo.soulmaster.widget.StaticRatingBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.MainListHoroscope;
import com.dralavo.appbase.wup.ZX.MainListTop;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.List;

public class HoroscopeHeaderView extends LinearLayout {

    private View horoscopeLayout;
    private ImageView horoscopeImage;
    private TextView titleView;
    private TextView descView;
    private StaticRatingBar ratingBar;
    private TextView sectionTitle;
    private RecyclerView scrollList;

    private ScrollAdapter scrollAdapter;

    /**
     * Last fortune data passed in; the card click hands this value to the listener, so it is null
     * until setHoroscopeData has been called.
     */
    private MainListHoroscope horoscope;

    private ScrollItemClickListener scrollItemClickListener;
    private HoroscopeClickListener clickListener;

    public HoroscopeHeaderView(Context context) {
        this(context, null);
    }

    public HoroscopeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoroscopeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends here, so inflation and view lookup run once the LinearLayout is
        // built.
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflates the header layout into this view itself, so the findViewById calls below search
        // its children.
        inflate(context, R.layout.main_header_view, this);
        setOrientation(LinearLayout.VERTICAL);

        horoscopeLayout = findViewById(R.id.horoscope_layout);
        horoscopeImage = findViewById(R.id.horoscope_layout_image);
        titleView = findViewById(R.id.horoscope_layout_title);
        ratingBar = findViewById(R.id.horoscope_layout_rating_bar);
        descView = findViewById(R.id.horoscope_layout_desc);

        sectionTitle = findViewById(R.id.section_title1);

        horoscopeLayout.setOnTouchListener(new NoOpTouchListener());
        // The lambda reads clickListener and horoscope at tap time, so setters called later still
        // take effect.
        horoscopeLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(horoscope);
            }
        });

        // One SVGAParser is created per header and shared by every strip item the adapter binds.
        scrollAdapter = new ScrollAdapter(new SVGAParser(context));
        scrollAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (scrollItemClickListener != null) {
                // The position is looked up in the adapter's current data, so the listener
                // receives the MainListTop shown in that row.
                scrollItemClickListener.onItemClick(view, scrollAdapter.getItem(position));
            }
        });

        scrollList = findViewById(R.id.inner_recycler_view);
        scrollList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        scrollList.setAdapter(scrollAdapter);

        // LinearSnapHelper settles the strip so that the item nearest the center snaps into place
        // after a fling or drag.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(scrollList);
    }

    public void setHoroscopeClickListener(HoroscopeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the value and binds at once; passing null leaves the views showing the previous card,
     * because bindHoroscope returns early.
     */
    public void setHoroscopeData(MainListHoroscope horoscope) {
        this.horoscope = horoscope;
        bindHoroscope();
    }

    public void setOnScrollItemClickListener(ScrollItemClickListener scrollItemClickListener) {
        this.scrollItemClickListener = scrollItemClickListener;
    }

    public void setScrollData(List<MainListTop> data) {
        if (scrollAdapter != null) {
            scrollAdapter.setNewData(data);
        }
        // A null or empty list hides both the section title and the strip, and any non-empty list
        // shows them.
        if (data != null && data.size() > 0) {
            sectionTitle.setVisibility(VISIBLE);
            scrollList.setVisibility(VISIBLE);
        } else {
            sectionTitle.setVisibility(GONE);
            scrollList.setVisibility(GONE);
        }
    }

    /**
     * Fills the card from horoscope. For example, iIndex 80 becomes 80 / 100 * 5 = 4 stars on the
     * rating bar.
     */
    private void bindHoroscope() {
        if (horoscope == null) {
            return;
        }

        HoroscopeType type = HoroscopeType.fromOneBasedId(horoscope.iSign);
        horoscopeImage.setImageResource(type.getStarIcon());
        // the index is on a 0-100 scale, the rating bar shows 5 stars
        ratingBar.setRating(horoscope.iIndex / 100.0f * 5f);
        descView.setText(horoscope.sDetail);
        titleView.setText(horoscope.sTitle);
    }

    /**
     * Binds each MainListTop into one item view; as a non-static inner class it keeps a reference
     * to the header.
     */
    class ScrollAdapter extends BaseQuickAdapter<MainListTop, BaseViewHolder> {
        private SVGAParser svgaParser;

        ScrollAdapter(SVGAParser svgaParser) {
            super(R.layout.fortune_head_item_view);
            this.svgaParser = svgaParser;
        }

        @Override
        protected void convert(BaseViewHolder holder, MainListTop item) {
            View rootView = holder.getView(R.id.root_view);
            SimpleDraweeView imageView = holder.getView(R.id.head_image_sdv);
            SVGAImageView svgaView = holder.getView(R.id.svga_view);
            View newTag = holder.getView(R.id.head_new_mark);
            TextView desc = holder.getView(R.id.head_name_tv);
            TextView date = holder.getView(R.id.head_time_tv);

            // Only http or https URLs take the animation path; a null, empty or other svgaUrl
            // falls back to imgUrl shown as a still image.
            if (URLUtil.isNetworkUrl(item.svgaUrl)) {
                imageView.setVisibility(View.GONE);
                svgaView.setVisibility(View.VISIBLE);
                // When toUrl returns null, no parse starts and the SVGA view keeps its current
                // drawable.
                URL url = UrlParser.toUrl(item.svgaUrl);
                if (url != null) {
                    // On error the animation view is cleared; on completion the parsed entity is
                    // wrapped in a drawable and starts playing.
                    svgaParser.parse(url, new SvgaUrlSource(url) {
                        @Override
                        public void onError() {
                            svgaView.setImageDrawable(null);
                        }

                        @Override
                        public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity videoItem) {
                            svgaView.setImageDrawable(new SVGADrawable(videoItem));
                            svgaView.startAnimation();
                        }
                    });
                }
            } else {
                svgaView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Any exception from building the URI or starting the load is swallowed, so a bad
                // imgUrl does not stop the name, mark and date from being bound.
                try {
                    FrescoLoader.getInstance().loadImage(imageView, MediaUtils.toUri(item.imgUrl), false, true);
                    imageView.getHierarchy().setPlaceholderImage(R.drawable.ic_entry_small_test);
                } catch (Exception ignored) {
                }
            }

            // Both branches set visibility explicitly because item views are reused, and a hidden
            // or shown state would otherwise carry over from another item.
            if (!TextUtils.isEmpty(item.name)) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(item.name);
            } else {
                desc.setVisibility(View.GONE);
            }

            // Only eventStatus 2 shows the mark; every other value hides it.
            if (item.eventStatus == 2) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.GONE);
            }

            // startTime and endTime are treated as seconds and turned into milliseconds.
            // Multiplying by the long 1000L keeps the product in long range, since any seconds
            // value above about 2,147,483 would overflow int after multiplying by 1000. The label
            // reads start month.day-end month.day.
            date.setText(String.format("%s.%s-%s.%s",
                    DateFormatUtils.getMonthName(item.startTime * 1000L, true),
                    DateFormatUtils.getDayOfMonth(item.startTime * 1000L),
                    DateFormatUtils.getMonthName(item.endTime * 1000L, true),
                    DateFormatUtils.getDayOfMonth(item.endTime * 1000L)));

            rootView.setOnTouchListener(new NoOpTouchListener());
        }
    }

    /**
     * Receives the tapped item's view and its MainListTop.
     */
    public interface ScrollItemClickListener {
        void onItemClick(View clickView, MainListTop item);
    }

    /**
     * Receives the data last passed to setHoroscopeData, which may be null.
     */
    public interface HoroscopeClickListener {
        void onClick(MainListHoroscope horoscope);
    }
}
