/*
 * Drives the home screen's banner, unread-message badge, message list, web page and picture viewer
 * through Robolectric against the test server. Each step passes to the next screen by taking the
 * Intent that next() returns and building the following activity from it. Wherever the screen
 * fills from a network reply, the tests wait with TestBackend.until.
 */
package com.melterio.calculator.piece.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.TestBackend;
import com.melterio.calculator.piece.network.ServiceTestBase;
import com.melterio.calculator.piece.view.activity.HomeActivity;
import com.melterio.calculator.piece.view.activity.MsgListActivity;
import com.melterio.calculator.piece.view.activity.PhotoViewActivity;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23-25 and 32-34: banners, the unread badge, the messages, the web page and the picture. */
public class MessageJobsTest extends HomeSteps {

    @Test
    public void aBannerTapCountsTheReadAndOpensItsPageWhichSharesToWeChat() {
        ServiceTestBase.register("13600000011");
        HomeActivity home = home(null);
        Banner banner = home.findViewById(R.id.home_banner);
        TestBackend.until(() -> banner.getChildCount() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The read count is taken before the tap, so the wait below passes only on the increment
        // this click causes, whatever earlier reads recorded.
        int reads = TestBackend.server().bannerReads("1");
        click(banner.getChildAt(0));
        TestBackend.until(() -> TestBackend.server().bannerReads("1") == reads + 1);

        // The banner tap starts an Intent, and building WebViewActivity from it is what lets the
        // loaded URL and title be checked.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next(home)).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals(TestBackend.server().url() + "/web/piece_instructions.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("件套使用说明", ((TextView) web.findViewById(R.id.tv_nav_title)).getText().toString());
        for (int choice : new int[]{R.id.ll_share_friend, R.id.ll_share_zone}) {
            // Resetting the toast record on each pass makes the assertion see this choice's toast,
            // not one left from the previous pass.
            ShadowToast.reset();
            click(((TitleNavBar) web.findViewById(R.id.titleBar)).getRightIv());
            Dialog share = ShadowDialog.getLatestDialog();
            click(share.findViewById(choice));
            // Either share choice closes the dialog before the toast appears.
            assertFalse(share.isShowing());
            assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theBadgeCountsUnreadMessagesAndOpeningOneReadsItAndOpensItsPage() {
        ServiceTestBase.register("13600000012");
        HomeActivity home = home(null);
        TextView badge = home.findViewById(R.id.tv_msg_num);
        TestBackend.until(() -> badge.getVisibility() == View.VISIBLE);
        // The server holds two unread messages for this account, so the badge reads 2 once the
        // message call returns.
        assertEquals("2", badge.getText().toString());
        click(home.findViewById(R.id.iv_msg));
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, next(home)).setup().get();
        // Waiting for row 1 makes sure both message rows are laid out before row 0 is tapped.
        TestBackend.until(() -> row(list, 1) != null);

        click(row(list, 0).findViewById(R.id.ll_root));
        android.content.Intent page = next(list);
        assertEquals("文字识别上线", page.getStringExtra("title"));
        assertEquals(TestBackend.server().url() + "/web/notice_2.html", page.getStringExtra("url"));
        // Tapping row 0 marks it read in place: its unread dot goes while row 1 keeps its dot.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_unread).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_unread).getVisibility());
        // The badge is refreshed on resume, so pausing and resuming the home controller brings it
        // from 2 to 1.
        controller.pause().resume();
        TestBackend.until(() -> "1".equals(badge.getText().toString()));

        click(row(list, 1).findViewById(R.id.ll_root));
        next(list);
        controller.pause().resume(); // all read: the badge goes
        TestBackend.until(() -> badge.getVisibility() == View.GONE);
    }

    /**
     * Returns null until a holder exists for that position, which lets callers poll it inside
     * TestBackend.until; idle(50) is called first so pending layout can run.
     */
    private static View row(Activity a, int position) {
        idle(50);
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void aPictureShowsFromItsUrlAndBackCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start is given a plain Activity so that the Intent it builds can be taken back with next
        // and used to build the viewer.
        PhotoViewActivity.start(from, TestBackend.server().url() + "/img/banner1.png");
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, next(from)).setup().get();
        PhotoView view = photo.findViewById(R.id.photoview);
        // The picture loads asynchronously, so the test waits for a drawable; 750 is checked
        // against the image served at that path.
        TestBackend.until(() -> view.getDrawable() != null);
        assertEquals(750, view.getDrawable().getIntrinsicWidth());
        click(photo.findViewById(R.id.iv_back));
        // Tapping back finishes the viewer.
        assertTrue(photo.isFinishing());
    }
}
