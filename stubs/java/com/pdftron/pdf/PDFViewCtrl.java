// Stand-in for PDFTron's PDFViewCtrl (com.pdftron:pdftron, not served by the registry): a renderer
// is not rebuilt. The view shows a document's first page through Android's PdfRenderer where that
// can run, else a plain white page; a tap on one of the page's link annotations is handed, as a
// URI action, to ActionUtils' intercept callback, as PDFTron's tools do.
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
import android.view.MotionEvent;
import android.view.View;

import com.pdftron.pdf.utils.ActionUtils;
import com.pdftron.sdf.Obj;

import java.io.File;
import java.io.FileOutputStream;

public class PDFViewCtrl extends View {

    private PDFDoc mDoc;
    private Bitmap mPageBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;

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
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
}
