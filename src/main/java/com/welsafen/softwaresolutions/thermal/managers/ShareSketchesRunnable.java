/*
 * Runs one step of sharing a list of sketches, keeping progress in the ShareManager's index,
 * sketches, imagePaths and shareIntent. Each run handles the sketch at the current index. A photo
 * overlay is rendered straight to a bitmap and saved as a temporary file; any other sketch is
 * rendered as HTML in the WebView with a listener. After the last overlay sketch, a
 * ShareContentTask builds the share and hands it to ShareIntentListener.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

import java.util.List;

class ShareSketchesRunnable implements Runnable {

    final List<Sketch> sketches;
    final SketchBook sketchBook;
    final WebView webView;
    final ShareManager shareManager;
    
    ShareSketchesRunnable(ShareManager mgr, List<Sketch> sketchlist, SketchBook book, WebView wv) {
        shareManager = mgr;
        sketches = sketchlist;
        sketchBook = book;
        webView = wv;
    }

    public void run() {
        // More than 25 sketches only shows a toast; exactly 25 still goes through.
        if (sketches.size() > 25) {
            Toast.makeText(shareManager.context,
                shareManager.context.getResources().getString(R.string.share_limit_exceeded),
                Toast.LENGTH_SHORT).show();
        } else {
            ((AppCompatActivity)shareManager.context).runOnUiThread(new ShowShareProgressDialogRunnable(this));
            if (sketches.size() > 0) {
                // A fresh ACTION_SEND_MULTIPLE intent replaces any earlier one on the manager.
                shareManager.shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // A sketchbook titled with the universal default name appears under the localized
                // default-sketchbook name in the subject.
                String subject = shareManager.context.getResources().getString(R.string.email_subject) +
                        ": " + (sketchBook.getTitle().equals(shareManager.context.getResources()
                        .getString(R.string.default_project_universal_language)) ? shareManager.
                        context.getResources().getString(R.string.string_default_sketchbook) : sketchBook.getTitle());
                shareManager.shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareManager.shareIntent.setType("text/html");
            }
            shareManager.sketches = sketches;
            // The current sketch's modified date is stamped with the share time.
            shareManager.sketches.get(shareManager.index).setModifiedDate(System.currentTimeMillis());
            SketchbookHtmlBitmapListener listener = new SketchbookHtmlBitmapListener(this);

            if(shareManager.sketches.get(shareManager.index).isPhotoOverlay()){
                // This task only renders the bitmap, so it gets an EmptyShareListener and is never
                // executed.
                ShareContentTask task = new ShareContentTask(shareManager.context, shareManager.sketches,
                        shareManager.SHARE_SKETCH_LIST_FLAG,
                        shareManager.shareIntent, shareManager.shareFlag, shareManager.imagePaths, new EmptyShareListener(this));
                Bitmap overlayBitmap = task.generateImageForShare(shareManager.sketches.get(shareManager.index));
                if(overlayBitmap != null)
                    shareManager.imagePaths.add(shareManager.saveBitmapToTemp(overlayBitmap, shareManager.sketches.get(shareManager.index)));
                // With three sketches, indices 0 and 1 advance and re-enter
                // shareSketchbookHtmlVersion; at index 2 the final task is executed.
                if (shareManager.index < shareManager.sketches.size() - 1) {
                    shareManager.index++;
                    shareManager.shareSketchbookHtmlVersion(webView, sketchBook, sketches);
                } else {
                    task = new ShareContentTask(shareManager.context, shareManager.sketches,
                                shareManager.SHARE_SKETCH_LIST_FLAG,
                                shareManager.shareIntent, shareManager.shareFlag, shareManager.imagePaths, new ShareIntentListener(this));
                    task.execute(new Void[0]);
                }
            }else{
                shareManager.generateShareableImageWithHtml(webView, shareManager.sketches.get(shareManager.index), false, listener);
            }
        }
    }
}
