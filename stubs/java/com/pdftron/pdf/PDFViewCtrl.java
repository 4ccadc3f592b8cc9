// Stand-in for PDFTron's PDFViewCtrl (com.pdftron:pdftron, not served by the registry): a renderer
// is not rebuilt. The view shows a document's first page through Android's PdfRenderer where that
// can run, else a plain white page; a tap on one of the page's link annotations is handed, as a
// URI action, to ActionUtils' intercept callback, as PDFTron's tools do. The page's square annotations are drawn
// over it; with a ToolManager set, the gestures reach its hooks. openUrlAsync fetches a document and shows it.
// There is no zoom, cache or thumbnail to tune: those settings change nothing.
package com.pdftron.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pdftron.pdf.annots.Square;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.pdf.utils.ActionUtils;
import com.pdftron.sdf.Obj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows only a document's first page, fitted and centred, with no scrolling between pages or zoom,
 * unlike PDFTron's PDFViewCtrl, which lays out and renders every page and lets the user zoom. A
 * document that PdfRenderer cannot open is drawn as a blank white page with a grey border.
 */
public class PDFViewCtrl extends View {

    private PDFDoc mDoc;
    private Bitmap mPageBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;

    public enum ZoomLimitMode { NONE, ABSOLUTE, RELATIVE }

    public interface DocumentLoadListener {
        void onDocumentLoaded();
    }

    public static class HTTPRequestOptions {
    }

    private ToolManager mToolManager;
    private final List<DocumentLoadListener> mLoadListeners = new CopyOnWriteArrayList<>();
    private boolean mLongPressEnabled = true;
    private GestureDetector mGestures;
    private ScaleGestureDetector mScaleGestures;

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    public void setDoc(PDFDoc doc) {
        mDoc = doc;
        mPageBitmap = render(doc);
        invalidate();
    }

    private Bitmap render(PDFDoc doc) {
        File file = new File(getContext().getCacheDir(), "pdfviewctrl-" + System.identityHashCode(this) + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(doc.getBytes());
            out.close();
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                 PdfRenderer.Page page = renderer.openPage(0)) {
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        } catch (Throwable t) {
            return null;
        } finally {
            file.delete();
        }
    }

    /** Where the page lies in the view: fitted and centred. */
    private RectF pageRect() {
        RectF box = mDoc.getMediaBox();
        float scale = Math.min(getWidth() / box.width(), getHeight() / box.height());
        float w = box.width() * scale, h = box.height() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDoc == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF page = pageRect();
        if (mPageBitmap != null) {
            canvas.drawBitmap(mPageBitmap, null, page, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(page, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(page, mPaint);
        }
        // Only page 1's annotations are drawn here, and every one is drawn as a box; PDFTron draws
        // each annotation's own appearance on every visible page.
        Page shown = mDoc.getPage(1);
        for (int i = 0; shown != null && i < shown.getNumAnnots(); i++) {
            Annot annot = shown.getAnnot(i);
            RectF box = mDoc.getMediaBox();
            float sx = page.width() / box.width(), sy = page.height() / box.height();
            RectF r = new RectF(page.left + (float) (annot.getRect().x1 - box.left) * sx, page.top + (float) (box.bottom - annot.getRect().y2) * sy,
                    page.left + (float) (annot.getRect().x2 - box.left) * sx, page.top + (float) (box.bottom - annot.getRect().y1) * sy);
            ColorPt fill = annot instanceof Square ? ((Square) annot).getInteriorColor() : null;
            drawAnnot(canvas, r, fill, Paint.Style.FILL, annot.getOpacity());
            drawAnnot(canvas, r, annot.getColorAsRGB(), Paint.Style.STROKE, annot.getOpacity());
        }
    }

    private void drawAnnot(Canvas canvas, RectF rect, ColorPt color, Paint.Style style, double opacity) {
        if (color != null) {
            mPaint.setStyle(style);
            mPaint.setColor(Color.argb((int) (opacity * 255), (int) (color.get(0) * 255), (int) (color.get(1) * 255), (int) (color.get(2) * 255)));
            canvas.drawRect(rect, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mToolManager != null) {
            toolGestures(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - mDownX) < 20 && Math.abs(event.getY() - mDownY) < 20) {
            return onTap(event.getX(), event.getY()) || performClick();
        }
        return super.onTouchEvent(event);
    }

    private boolean onTap(float x, float y) {
        ActionUtils.ActionInterceptCallback callback = ActionUtils.getInstance().getActionInterceptCallback();
        if (mDoc == null || callback == null) {
            return false;
        }
        RectF page = pageRect();
        RectF box = mDoc.getMediaBox();
        float pdfX = box.left + (x - page.left) / page.width() * box.width();
        float pdfY = box.bottom - (y - page.top) / page.height() * box.height();
        for (PDFDoc.Link link : mDoc.getLinks()) {
            if (pdfX >= link.rect.left && pdfX <= link.rect.right && pdfY >= link.rect.top && pdfY <= link.rect.bottom) {
                Obj action = new Obj(null).put("URI", new Obj(link.uri));
                return callback.onInterceptExecuteAction(new ActionParameter(new Action(Action.e_URI, action)), this);
            }
        }
        return false;
    }

    /** Hands the gestures to the tool manager's hooks. */
    private void toolGestures(MotionEvent event) {
        if (mGestures == null) {
            mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    mToolManager.onPostSingleTapConfirmed();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return mToolManager.onDoubleTap(e);
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                        mToolManager.onDoubleTapEnd(e);
                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return mToolManager.onMove(e1, e2, distanceX, distanceY);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (mLongPressEnabled) {
                        mToolManager.onLongPress(e);
                    }
                }
            });
            mScaleGestures = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    mToolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY());
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    return mToolManager.onScale(detector.getFocusX(), detector.getFocusY());
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    mToolManager.onScaleEnd(detector.getFocusX(), detector.getFocusY());
                }
            });
        }
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mToolManager != null) {
            mToolManager.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
    }

    /** Fetches the document at url off the main thread, shows it and tells the load listeners. */
    public void openUrlAsync(String url, String cacheFile, String password, HTTPRequestOptions options) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                PDFDoc doc = new PDFDoc(bytes.toByteArray());
                post(() -> {
                    setDoc(doc);
                    for (DocumentLoadListener listener : mLoadListeners) {
                        listener.onDocumentLoaded();
                    }
                });
            } catch (Exception e) {
                Log.w("PDFViewCtrl", "cannot open " + url, e);
            }
        }, "openUrlAsync").start();
    }

    public void addDocumentLoadListener(DocumentLoadListener listener) {
        mLoadListeners.add(listener);
    }

    public void removeDocumentLoadListener(DocumentLoadListener listener) {
        mLoadListeners.remove(listener);
    }

    public void setClientBackgroundColor(int r, int g, int b, boolean transparent) {
        setBackgroundColor(transparent ? Color.TRANSPARENT : Color.rgb(r, g, b));
    }

    public void setLongPressEnabled(boolean enabled) {
        mLongPressEnabled = enabled;
    }

    /**
     * This and the settings below, through purgeMemory, have empty bodies in this stub and change
     * nothing; in PDFTron they configure thumbnails, page spacing, zoom limits, caching, rendering
     * quality and scrolling of the view.
     */
    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache, int thumbMaxSidePixels, long maxAbsoluteCacheSize, double maxPercentageCacheSize) {
    }

    public void setPageSpacing(int horizCol, int vertCol, int horizPad, int vertPad) {
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) {
    }

    public void setRenderedContentCacheSize(long maxMb) {
    }

    public void setAntiAliasing(boolean antiAliasing) {
    }

    public void setImageSmoothing(boolean smoothing) {
    }

    public void setCaching(boolean caching) {
    }

    public void setDirectionalLockEnabled(boolean enabled) {
    }

    public void setAllowDoubleTapZoom(boolean allow) {
    }

    public void purgeMemory() {
    }

    /** Lets go of the document and the rendered page. */
    public void destroy() {
        mDoc = null;
        mPageBitmap = null;
    }
}
