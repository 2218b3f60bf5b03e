/*
 * Draws an astrological chart wheel: a cached zodiac dial bitmap, house cusps with numbered
 * labels, horizon and meridian axes, planet dots and icons, and colored aspect lines between pairs
 * of points. setChartData turns house and planet data into degrees through ChartMath, shifts them
 * so the ascendant sits at 0°, appends the ascendant and midheaven as two extra points, and
 * invalidates. onSizeChanged derives every radius from the view width and builds the dial. onDraw
 * lays out all parts on a canvas turned so 0° is at the left and degrees grow counterclockwise,
 * reusing scratch fields and Rect, RectF and Path objects across its steps.
 */
package com.telvivo.soulmaster.biz.astrolabe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.biz.astrolabe.bean.PlanetType;
import com.telvivo.soulmaster.biz.astrolabe.chart.ChartMath;
import com.dralavo.appbase.wup.ZX.HousePos;
import com.dralavo.appbase.wup.ZX.PlanetPos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AstrolabeView extends View {

    //share variables
    float centerX, centerY;
    int savedState;
    /**
     * Scratch values written and read within a single onDraw pass; savedState holds each save
     * count until its matching restoreToCount.
     */
    int planetAngle, otherAngle, aspectAngle;
    float[] offsetVector, aspectVector;

    private float density;

    private Paint strokePaint, textPaint;

    private DashPathEffect tickDashEffect;
    /**
     * One effect per whole degree of distance from an exact aspect, indexed in onDraw; the largest
     * index reached is 7, for a conjunction at 7° or a trine at 113° or 127°.
     */
    private DashPathEffect[] aspectDashEffects;

    private Bitmap dialBitmap, maskBitmap;
    private Bitmap[] horoscopeBitmaps, planetBitmaps;
    private PorterDuffColorFilter[] planetColorFilters;

    /**
     * Absolute longitude of the ascendant. setChartData subtracts it from every other angle and
     * onDraw turns the dial by it, so both agree on where zodiac 0° lies.
     */
    private float ascendantAngle = 0;
    /**
     * After setChartData this is measured from the ascendant and may be negative; onDraw uses it
     * directly as a rotation.
     */
    private float midheavenAngle = 0;

    private float thinStroke = 1f, mediumStroke = 1.5f, thickStroke = 2f;

    private float aspectLineRadius, signRadius, tickLength, outerRadius, minorTickLength;
    private float zodiacInnerRadius, zodiacTickLength, zodiacIconSize;
    private float planetPointRadius, planetIconRadius, planetIconSize, planetLineInnerRadius, planetLineOuterRadius;
    private float maskRadius, maskPadding;

    // reset after view size changed, computed again on next draw
    private float iconAngularSize = -1;

    private float[] houseCusps; // 0 to 360
    private float[] planetDegrees; // 0 to 360
    /**
     * Positions after ChartMath.separateOverlapping spreads them apart. Icons and the icon end of
     * each connector use these, while dots and aspect lines use planetDegrees.
     */
    private float[] planetAngles;

    /**
     * Own lists refilled from each setChartData call; a null argument leaves the matching list
     * empty.
     */
    private final List<PlanetPos> planetList = new ArrayList<>();
    private final List<HousePos> houseList = new ArrayList<>();

    public AstrolabeView(Context context) {
        super(context);
        initResources(context, null);
    }

    public AstrolabeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context, attrs);
    }

    public AstrolabeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context, attrs);
    }

    private void initResources(Context context, AttributeSet attrs) {
        density = getResources().getDisplayMetrics().density;

        thinStroke = 1f;
        mediumStroke = 2f;
        // Density 2 gives 3 px, density 3 gives 3 px, density 4 gives 4 px.
        thickStroke = density >= 3 ? density : 1.5f * density;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0xffffecbe);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(thickStroke);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffeabd);
        textPaint.setStyle(Paint.Style.FILL);

        aspectDashEffects = new DashPathEffect[9];
        for (int i = 0; i < 9; i++) {
            aspectDashEffects[i] = new DashPathEffect(new float[]{2 * density, 0}, 0f);
        }

        // 3 px on, 3 px off in raw pixels, unlike the density-scaled aspect dashes; used for the
        // faint spokes from each cusp to the center.
        tickDashEffect = new DashPathEffect(new float[]{3, 3}, 0f);

        horoscopeBitmaps = new Bitmap[12];

        for (int i = 0; i < 12; i++) {
            HoroscopeType type = HoroscopeType.fromId(i);
            horoscopeBitmaps[i] = BitmapFactory.decodeResource(getResources(), type.getMediumIcon());
        }

        planetBitmaps = new Bitmap[12];

        // Slots 0 to 9 come from PlanetType ids, and slots 10 and 11 hold the ascendant and
        // midheaven icons. onDraw indexes this array with the same i as planetDegrees, so these
        // slots match the two appended points when ChartMath returns ten planet degrees.
        for (int i = 0; i < planetBitmaps.length; i++) {
            if (i == planetBitmaps.length - 2) {
                planetBitmaps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_planet_asc_small);
            } else if (i == planetBitmaps.length - 1) {
                planetBitmaps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_planet_mc_small);
            } else {
                PlanetType type = PlanetType.fromId(i);
                planetBitmaps[i] = BitmapFactory.decodeResource(getResources(), type.getSmallIconRes());
            }
        }

        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_astrolabe_mask);
    }

    /**
     * Copies the lists, converts them to degrees, rebases every angle on the ascendant, builds one
     * tint per point and requests a redraw. planetAngles is not touched here; onDraw rebuilds it
     * only after onSizeChanged has reset iconAngularSize.
     */
    public void setChartData(List<PlanetPos> planetList, List<HousePos> houseList) {
        this.planetList.clear();
        this.houseList.clear();

        if (planetList != null) {
            this.planetList.addAll(planetList);
        }

        if (houseList != null) {
            this.houseList.addAll(houseList);
        }

        ascendantAngle = ChartMath.ascendantDegree(houseList);
        midheavenAngle = ChartMath.midheavenDegree(houseList);
        houseCusps = ChartMath.houseDegrees(houseList);
        planetDegrees = ChartMath.planetDegrees(planetList);

        // Rotate whole chart so right horizon line is at 0
        midheavenAngle -= ascendantAngle;

        // Wraps into 0..360: with the ascendant at 100°, a cusp at 40° becomes -60° and then 300°.
        if (houseCusps != null) {
            for (int i = 0; i < houseCusps.length; i++) {
                houseCusps[i] -= ascendantAngle;
                if (houseCusps[i] < 0) houseCusps[i] += 360;
            }
        }

        if (planetDegrees != null) {
            for (int i = 0; i < planetDegrees.length; i++) {
                planetDegrees[i] -= ascendantAngle;
                if (planetDegrees[i] < 0) planetDegrees[i] += 360;
            }
            // Appends the ascendant at 0° and the midheaven, wrapped into 0..360, as two extra
            // points, so they get dots, icons and aspect lines like the planets.
            planetDegrees = Arrays.copyOf(planetDegrees, planetDegrees.length + 2);
            planetDegrees[planetDegrees.length - 2] = 0;
            planetDegrees[planetDegrees.length - 1] = midheavenAngle < 0 ? midheavenAngle + 360 : midheavenAngle;
        }

        // The returned ints are used directly as ARGB colors, with the ascendant and midheaven
        // colors appended in the same two trailing slots as in planetDegrees. SRC_ATOP paints the
        // color over each icon's pixels and keeps the icon's alpha.
        int[] planetColorIds = ChartMath.planetSignIndices(planetList);
        if (planetColorIds != null) {
            planetColorIds = Arrays.copyOf(planetColorIds, planetColorIds.length + 2);
            planetColorIds[planetColorIds.length - 2] = PlanetType.ASC.getColor();
            planetColorIds[planetColorIds.length - 1] = PlanetType.MC.getColor();

            planetColorFilters = new PorterDuffColorFilter[planetColorIds.length];
            for (int i = 0; i < planetColorFilters.length; i++) {
                planetColorFilters[i] = new PorterDuffColorFilter(planetColorIds[i], PorterDuff.Mode.SRC_ATOP);
            }
        }

        invalidate();
    }

    /**
     * Reused by onDraw for every bitmap rectangle, label measurement and line path, so a draw pass
     * allocates none of these.
     */
    final Rect srcRect = new Rect();
    final RectF dstRect = new RectF();
    final Rect textBounds = new Rect();
    final Path path = new Path();

    @Override
    protected void onDraw(Canvas canvas) {

        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;

        // Angular width one icon takes on the icon ring, plus a 20% margin. A 40 px icon on a 286
        // px radius gives 48 / 1797 × 360 ≈ 9.6°. planetAngles is recomputed only here, after
        // onSizeChanged has set this back to -1.
        if (iconAngularSize < 0) {
            iconAngularSize = (float) (planetBitmaps[0].getWidth() * 1.2f / (2 * planetIconRadius * Math.PI) * 360);
            planetAngles = ChartMath.separateOverlapping(planetDegrees, iconAngularSize);
        }

        // Fallback for when onSizeChanged built no dial.
        if (dialBitmap == null) createDialBitmap(getWidth(), getHeight());

        // draw the zodiac dial
        savedState = canvas.save();
        // The dial is drawn in absolute zodiac degrees; turning it clockwise by the ascendant
        // matches the points setChartData shifted back by it. With the ascendant at 100°, dial 0°
        // and a planet at 0° (now 260°) both land 100° clockwise from the left.
        canvas.rotate(ascendantAngle, centerX, centerY);
        canvas.drawBitmap(dialBitmap, 0, 0, strokePaint);
        canvas.restoreToCount(savedState);

        // draw the houses caps
        strokePaint.setPathEffect(null);
        strokePaint.setColor(0xffffecbe);
        strokePaint.setStrokeWidth(thickStroke);

        // Sized so the house numbers fit inside the band between signRadius and signRadius +
        // tickLength.
        textPaint.setTextSize(tickLength * 0.6f);

        canvas.drawCircle(centerX, centerY, signRadius, strokePaint);

        int saveCount = canvas.save();
        // Turns the canvas 90° counterclockwise so a line drawn straight up lands on the left;
        // each later negative rotation moves counterclockwise from there.
        canvas.rotate(-90f, centerX, centerY);

        if (houseCusps != null) {

            for (int i = 0; i < houseCusps.length; i++) {

                // Each house gets its own save, so its cusp and label rotations are undone before
                // the next cusp is drawn.
                savedState = canvas.save();

                strokePaint.setPathEffect(null);
                strokePaint.setColor(0xffffecbe);
                strokePaint.setStrokeWidth(thickStroke);

                canvas.rotate(-houseCusps[i], centerX, centerY);
                // Solid tick outward from the sign circle, followed by a faint dashed spoke from
                // that circle to the center.
                canvas.drawLine(centerX, centerY - signRadius,
                        centerX, centerY - signRadius - tickLength, strokePaint);

                strokePaint.setPathEffect(tickDashEffect);
                strokePaint.setColor(0x4cffecbe);
                strokePaint.setStrokeWidth(mediumStroke);

                path.reset();
                path.moveTo(centerX, centerY - signRadius);
                path.lineTo(centerX, centerY);

                canvas.drawPath(path, strokePaint);

                strokePaint.setPathEffect(null);
                strokePaint.setColor(0xffffecbe);

                // Turns on by half the gap to the next cusp so the number sits mid-house; the last
                // house measures up to 360, which matches the first cusp when that cusp equals the
                // ascendant. Cusps at 0° and 28° put label 1 at 14°.
                if (i != houseCusps.length - 1) {
                    canvas.rotate(-(houseCusps[i + 1] - houseCusps[i]) / 2, centerX, centerY);
                } else {
                    canvas.rotate(-(360 - houseCusps[i]) / 2, centerX, centerY);
                }

                String houseNum = String.valueOf(i + 1);
                textPaint.getTextBounds(houseNum, 0, houseNum.length(), textBounds);

                // Centers the number horizontally on the spoke, and vertically by putting the
                // baseline at the band's middle plus half the text height.
                canvas.drawText(houseNum,
                        centerX - textBounds.width() / 2f,
                        centerY - signRadius - tickLength / 2f + textBounds.height() / 2f,
                        textPaint);

                canvas.restoreToCount(savedState);
            }
        }

        canvas.restoreToCount(saveCount);

        // draw the horizon axis
        strokePaint.setPathEffect(null);
        strokePaint.setColor(0xccffecbe);
        strokePaint.setStrokeWidth(mediumStroke);
        // The horizon runs across the full width through the center, along the 0°/180° line of the
        // rotated drawing.
        canvas.drawLine(0, centerY, getWidth(), centerY, strokePaint);

        // draw the meridian axis
        strokePaint.setPathEffect(null);
        strokePaint.setColor(0xccffecbe);

        savedState = canvas.save();
        // The meridian is the same full-width line, turned counterclockwise by the midheaven's
        // angle from the ascendant; it keeps mediumStroke from the horizon step.
        canvas.rotate(-midheavenAngle, centerX, centerY);
        canvas.drawLine(0, centerY, getWidth(), centerY, strokePaint);
        canvas.restoreToCount(savedState);

        // draw planet icons and aspect lines
        if (planetDegrees != null) {

            for (int i = 0; i < planetDegrees.length; i++) {

                savedState = canvas.save();

                strokePaint.setPathEffect(null);
                strokePaint.setColor(0xffffecbe);
                strokePaint.setStrokeWidth(thickStroke);

                // Thick-stroke dot at the true position on the planetPointRadius circle, using the
                // same left-origin, counterclockwise rotation as the cusps.
                canvas.rotate(-planetDegrees[i], centerX, centerY);
                canvas.drawPoint(centerX - planetPointRadius, centerY, strokePaint);

                canvas.restoreToCount(savedState);

                // The 180° shift and the y flip, needed because screen y grows downward, put the
                // icon at its separated angle on the planetIconRadius ring.
                planetAngle = (int) (planetAngles[i] % 360) - 180; // -180 to 180 => planet icon drawn angle
                offsetVector = ChartMath.toCartesian(planetIconRadius, planetAngle); //vector from center
                offsetVector[1] = -offsetVector[1]; //flip y v
                srcRect.set(0, 0, planetBitmaps[i].getWidth(), planetBitmaps[i].getHeight());
                dstRect.set(centerX + offsetVector[0] - planetIconSize / 2,
                        centerY + offsetVector[1] - planetIconSize / 2,
                        centerX + offsetVector[0] + planetIconSize / 2,
                        centerY + offsetVector[1] + planetIconSize / 2);

                // Tints icon i with the color built for point i in setChartData, then clears the
                // filter so the strokes after it are drawn untinted.
                strokePaint.setColorFilter(planetColorFilters[i]);
                canvas.drawBitmap(planetBitmaps[i], srcRect, dstRect, strokePaint);
                strokePaint.setColorFilter(null);

                // Connector from the icon's separated angle at 0.266 × width to the true degree at
                // 0.248 × width, so an icon pushed aside still points at its real position.
                offsetVector = ChartMath.toCartesian(planetLineInnerRadius, planetAngles[i] % 360 - 180); //vector from center
                offsetVector[1] = -offsetVector[1]; //flip y v

                aspectVector = ChartMath.toCartesian(planetLineOuterRadius, planetDegrees[i] % 360 - 180); //vector from center
                aspectVector[1] = -aspectVector[1]; //flip y v

                // draw stroke of planet
                strokePaint.setColor(0xffffffff);
                strokePaint.setStrokeWidth(thinStroke);
                canvas.drawLine(centerX + offsetVector[0], centerY + offsetVector[1],
                        centerX + aspectVector[0], centerY + aspectVector[1], strokePaint);

                strokePaint.setStrokeWidth(mediumStroke);
                // Each pair is tested once, with j after i; the ascendant and midheaven take part
                // as the last two points.
                for (int j = i + 1; j < planetDegrees.length; j++) {

                    otherAngle = (int) (planetDegrees[j] % 360) - 180;
                    // The separation is folded to 0..180 (240 counts as 120) and truncated to
                    // whole degrees; every band below tests this value.
                    float separation = Math.abs(planetDegrees[i] - planetDegrees[j]) % 360;
                    aspectAngle = (int) (separation > 180 ? 360 - separation : separation);

                    boolean shouldDrawAspect = true;

                    // Whole-degree bands: conjunction 0–7, sextile 55–65, square 84–96, trine
                    // 113–127, and opposition 174–180, because the fold caps the value at 180. The
                    // dash index is the distance from the exact angle, so 93° is a square with
                    // index 3.
                    if (aspectAngle <= 7) {
                        //conjunction
                        strokePaint.setColor(0xfffcffb5);
                        strokePaint.setPathEffect(aspectDashEffects[aspectAngle]);
                    } else if (54 < aspectAngle && aspectAngle < 66) {
                        //sextile
                        strokePaint.setColor(0xff7df9ec);
                        strokePaint.setPathEffect(aspectDashEffects[Math.abs(aspectAngle - 60)]);
                    } else if (83 < aspectAngle && aspectAngle < 97) {
                        //square
                        strokePaint.setColor(0xfff46b6b);
                        strokePaint.setPathEffect(aspectDashEffects[Math.abs(aspectAngle - 90)]);
                    } else if (112 < aspectAngle && aspectAngle < 128) {
                        //trine
                        strokePaint.setColor(0xff7bcb9d);
                        strokePaint.setPathEffect(aspectDashEffects[Math.abs(aspectAngle - 120)]);
                    } else if (173 < aspectAngle && aspectAngle < 187) {
                        //opposition
                        strokePaint.setColor(0xff69cffe);
                        strokePaint.setPathEffect(aspectDashEffects[Math.abs(aspectAngle - 180)]);
                    } else {
                        shouldDrawAspect = false;
                    }

                    if (shouldDrawAspect) {

                        // Both ends sit on the aspectLineRadius circle at the true degrees,
                        // truncated to whole degrees like otherAngle.
                        offsetVector = ChartMath.toCartesian(aspectLineRadius, (int) (planetDegrees[i] % 360) - 180); //vector from center
                        offsetVector[1] = -offsetVector[1]; //flip y v
                        aspectVector = ChartMath.toCartesian(aspectLineRadius, otherAngle); //vector from center
                        aspectVector[1] = -aspectVector[1]; //flip y v

                        path.reset();
                        path.moveTo(centerX + offsetVector[0], centerY + offsetVector[1]);
                        path.lineTo(centerX + aspectVector[0], centerY + aspectVector[1]);

                        canvas.drawPath(path, strokePaint);
                    }
                }
            }
        }

        // draw the zodiac dial mask
        srcRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        // maskRadius + maskPadding is exactly half the width (0.46383187 + 0.036168132 = 0.5), so
        // the mask, drawn last over everything, spans the full width.
        dstRect.set(centerX - maskRadius - maskPadding, centerY - maskRadius - maskPadding,
                centerX + maskRadius + maskPadding, centerY + maskRadius + maskPadding);

        canvas.drawBitmap(maskBitmap, srcRect, dstRect, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is read. An unspecified width becomes 80% of the screen width (1080 px
        // gives 864), and the same exact spec goes to both dimensions, so the view is measured
        // square.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = (int)(getResources().getDisplayMetrics().widthPixels * 0.8);
        }

        int spec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        aspectLineRadius = 0.23f * w;
        signRadius = 0.323f * w;
        tickLength = 0.052f * w;
        outerRadius = 0.374f * w;
        minorTickLength = 0.026f * w;
        maskRadius = 0.46383187f * w;
        maskPadding = 0.036168132f * w;
        zodiacInnerRadius = 0.4f * w;
        zodiacTickLength = 0.063831866f * w;
        zodiacIconSize = 0.04149071f * w;
        planetPointRadius = 0.24f * w;
        planetIconRadius = 0.286f * w;
        planetIconSize = 0.04f * w;
        // indicate planetAngles needs initialize
        iconAngularSize = -1;
        planetLineOuterRadius = 0.248f * w;
        planetLineInnerRadius = 0.266f * w;
        // The dial is rebuilt only when the width changed and the cached bitmap's size differs
        // from the new size.
        if (w != oldw) {
            if (dialBitmap == null || dialBitmap.getWidth() != w
                    || dialBitmap.getHeight() != h) {
                createDialBitmap(w, h);
            }
        }
    }

    /**
     * Renders the static zodiac ring into a bitmap: three circles, 360 degree ticks and twelve
     * sign icons, in absolute zodiac degrees with 0° at the left, increasing counterclockwise. A
     * zero width returns early and leaves dialBitmap as it was.
     */
    private void createDialBitmap(int viewW, int viewH) {
        if (viewW == 0) return;

        // Kept so it can be recycled once its replacement has been drawn.
        Bitmap oldBitmap = dialBitmap;

        // A square with side viewW; viewH does not affect the size.
        dialBitmap = Bitmap.createBitmap(viewW, viewW, Bitmap.Config.ARGB_4444);
        Canvas dialCanvas = new Canvas(dialBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        // Center of the bitmap, shadowing the fields that onDraw sets.
        float centerX = dialBitmap.getWidth() / 2f;
        float centerY = dialBitmap.getHeight() / 2f;

        paint.setColor(0xffffecbe);
        paint.setStrokeWidth(thickStroke);
        dialCanvas.drawCircle(centerX, centerY, outerRadius, paint);

        paint.setColor(0xffffecbe);
        dialCanvas.drawCircle(centerX, centerY, zodiacInnerRadius, paint);

        paint.setColor(0xffffecbe);
        dialCanvas.drawCircle(centerX, centerY, zodiacInnerRadius + zodiacTickLength, paint);

        dialCanvas.rotate(-90, centerX, centerY);

        int signIndex = 0;

        //draw the 360 degree ticks
        for (int i = 0; i < 360; i++) {

            int degreeInSign = i % 30;

            // Every 30° a sign boundary crosses the sign band.
            if (degreeInSign == 0) {
                paint.setColor(0xffffecbe);
                paint.setStrokeWidth(thinStroke);
                dialCanvas.drawLine(centerX, centerY - zodiacInnerRadius,
                        centerX, centerY - zodiacInnerRadius - zodiacTickLength, paint);
            }

            // Degree ticks run outward from outerRadius by minorTickLength, reaching the sign
            // band's inner circle at 0.4 × width. They are thick at sign boundaries, medium every
            // 10° and translucent thin elsewhere.
            if (degreeInSign == 0) {
                paint.setColor(0xffffecbe);
                paint.setStrokeWidth(thickStroke);
                dialCanvas.drawLine(centerX, centerY - outerRadius,
                        centerX, centerY - outerRadius - minorTickLength, paint);
            } else if (i % 10 == 0) {
                paint.setColor(0xffffecbe);
                paint.setStrokeWidth(mediumStroke);
                dialCanvas.drawLine(centerX, centerY - outerRadius,
                        centerX, centerY - outerRadius - minorTickLength, paint);
            } else {
                paint.setColor(0x99ffecbe);
                paint.setStrokeWidth(thinStroke);
                dialCanvas.drawLine(centerX, centerY - outerRadius,
                        centerX, centerY - outerRadius - minorTickLength, paint);
            }

            // At 15°, 45° and so on, each sign's icon is centered in the sign band, mid-sign. This
            // fires exactly twelve times, so signIndex runs from 0 to 11.
            if ((i + 15) % 30 == 0) {

                Bitmap signBitmap = horoscopeBitmaps[signIndex];
                dialCanvas.drawBitmap(signBitmap,
                        new Rect(0, 0, signBitmap.getWidth(), signBitmap.getHeight()),
                        new RectF(centerX - zodiacIconSize / 2,
                                centerY - zodiacInnerRadius - zodiacTickLength / 2 - zodiacIconSize / 2,
                                centerX + zodiacIconSize / 2,
                                centerY - zodiacInnerRadius - zodiacTickLength / 2 + zodiacIconSize / 2),
                        paint);
                signIndex += 1;
            }

            // Advances one degree counterclockwise, so iteration i draws at i degrees from the
            // left.
            dialCanvas.rotate(-1, centerX, centerY);
        }

        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
    }
}
