/*
 * Drives the comment management screen under Robolectric against the test backend inherited from
 * ShopOwnerTest. It checks the all and bad tabs with paging, replying, reporting, the report log
 * and the full-screen picture viewer. Most tests begin with openAllComments, which sets up the
 * activity, lets the main looper run so the pager attaches its fragments, then waits until the
 * first tab's list holds the expected rows. Results that arrive after a backend round trip are
 * polled with Backend.waitFor on a toast or a row count. Results from local checks are read at
 * once.
 */
package com.zenvimex.fbwbusiness.activity;

import static com.zenvimex.fbwbusiness.activity.OrdersTest.text;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.toastIs;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.ShopOwnerTest;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


/**
 * The seed's shop 101 has five comments on show (C6 newest, with three pictures; C5 and C3 bad;
 * C4 replied; C3 reported) and one deleted by an upheld report.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends ShopOwnerTest {
    /**
     * Set only by openAllComments; tab() reads fragments from it, so it must not be called before
     * a screen is open.
     */
    private CommengManageActivity screen;

    /**
     * Takes the fragment at that index in the support fragment manager and finds its comment list;
     * the tests use 0 for the all tab and 1 for the bad tab. The fragment's view must already
     * exist, which the looper idles before each call provide.
     */
    private LoadMoreListView tab(int index) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(index);
        return (LoadMoreListView) fragment.getView().findViewById(R.id.list_frg_commentlist);
    }

    private ListView openAllComments(int rows) {
        screen = Robolectric.setupActivity(CommengManageActivity.class);
        // 200 ms of simulated main-looper time lets the ViewPager create and attach its fragments;
        // without it tab(0) may find no fragment view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ListView list = tab(0);
        // The count excludes footer views, so rows is the number of comments, not counting the
        // load-more footer.
        waitForRows(list, rows);
        return list;
    }

    @Test
    public void allAndBadCommentsOnTwoTabsWithPaging() {
        // With pages of 2, the five comments load as 2, then 4, then 5 rows.
        backend.pageSize = 2;
        LoadMoreListView all = (LoadMoreListView) openAllComments(2);
        // Each pass selects a row near the end of what is loaded (row 2 for rows=4, row 3 for
        // rows=5), lets that settle, then reports an idle scroll state, which should make the list
        // fetch the next page.
        for (int rows = 4; rows <= 5; rows++) {
            all.setSelection(rows - 2);
            shadowOf(Looper.getMainLooper()).idle();
            all.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitForRows(all, rows);
        }
        // The tab header click must move the pager to page 1; the idle gives the second fragment
        // time to attach before tab(1).
        screen.findViewById(R.id.rel_act_commentlist_tab_poor).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager_act_commentlist)).getCurrentItem());
        ListView bad = tab(1);
        // Only C5 and C3 are bad, so this tab holds exactly two rows.
        waitForRows(bad, 2);
        assertEquals("阿花", text(PromotionTest.row(bad, 0), R.id.text_item_commentlist_name));
        assertEquals("路人甲", text(PromotionTest.row(bad, 1), R.id.text_item_commentlist_name));
    }

    @Test
    public void replyShowsOnTheRowAndAnEmptyReplyIsRefused() {
        final ListView list = openAllComments(5);
        // Row 0 is C6, the newest comment, which has no reply yet.
        PromotionTest.row(list, 0).findViewById(R.id.lin_item_frg_commentlist_actionreply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty reply is refused before any request, so the toast can be read right after the
        // click.
        dialog.findViewById(R.id.text_dialog_commentreply_send).performClick();
        assertEquals("请输入回复内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_dialog_commentreply)).setText("谢谢光临");
        dialog.findViewById(R.id.text_dialog_commentreply_send).performClick();
        // The success toast comes after the backend answers, so it is polled rather than read
        // directly.
        Backend.waitFor(toastIs("回复成功"));
        assertEquals("已回复", text(PromotionTest.row(list, 0), R.id.text_item_frg_commentlist_reply));
        assertEquals("谢谢光临", text(PromotionTest.row(list, 0), R.id.text_item_commentlist_replycontent));

        // A second reply on the same row is refused with a toast instead of opening the dialog.
        PromotionTest.row(list, 0).findViewById(R.id.lin_item_frg_commentlist_actionreply).performClick();
        assertEquals("该评价已经回复过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyOrReportThatFailsIsTakenBack() {
        ListView list = openAllComments(5);
        // With the backend stopped, both the reply and the report on row 1 (C5) fail with the
        // network toast.
        backend.stop();
        PromotionTest.row(list, 1).findViewById(R.id.lin_item_frg_commentlist_actionreply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_commentreply)).setText("谢谢光临");
        dialog.findViewById(R.id.text_dialog_commentreply_send).performClick();
        Backend.waitFor(toastIs("请检查网络连接！"));
        // After the failed reply the row must still show the plain reply label rather than the
        // replied one.
        assertEquals("回复", text(PromotionTest.row(list, 1), R.id.text_item_frg_commentlist_reply));
        // Clearing toasts makes the next wait see a fresh network toast, not the one left from the
        // reply.
        ShadowToast.reset();
        PromotionTest.row(list, 1).findViewById(R.id.lin_item_frg_commentlist_actionreport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_commentReport_wydp).performClick();
        Backend.waitFor(toastIs("请检查网络连接！"));
        assertEquals("举报", text(PromotionTest.row(list, 1), R.id.text_item_frg_commentlist_report));
    }

    @Test
    public void reportedCommentShowsReportedAndJoinsTheReportLog() {
        ListView list = openAllComments(5);
        PromotionTest.row(list, 1).findViewById(R.id.lin_item_frg_commentlist_actionreport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_commentReport_wydp).performClick();
        Backend.waitFor(toastIs("举报成功"));
        assertEquals("已举报", text(PromotionTest.row(list, 1), R.id.text_item_frg_commentlist_report));

        screen.findViewById(R.id.text_commentreport).performClick();
        CommentReportLogActivity log = Robolectric.buildActivity(CommentReportLogActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView reports = (ListView) log.findViewById(R.id.list_act_commentrrportlog);
        // Three rows: the two reports the seed holds plus the new one on C5, which comes first
        // here.
        waitForRows(reports, 3);
        assertEquals("阿花:等了半小时才有包厢，体验很差。", text(PromotionTest.row(reports, 0), R.id.text_item_act_commentreport_content));
        assertEquals("举报理由:恶意差评", text(PromotionTest.row(reports, 0), R.id.text_item_act_commentreport_reson));
    }

    @Test
    public void reportLogShowsEachReportsState() {
        // Without a new report the log holds only the seed's two: C3's pending report and the
        // upheld one whose comment was deleted.
        CommentReportLogActivity log = Robolectric.setupActivity(CommentReportLogActivity.class);
        ListView reports = (ListView) log.findViewById(R.id.list_act_commentrrportlog);
        waitForRows(reports, 2);
        assertEquals("举报理由:广告骚扰", text(PromotionTest.row(reports, 0), R.id.text_item_act_commentreport_reson));
        assertEquals("待处理", text(PromotionTest.row(reports, 0), R.id.text_item_act_commentreport_statu));
        assertEquals("评论已删除", text(PromotionTest.row(reports, 1), R.id.text_item_act_commentreport_statu));
    }

    @Test
    public void picturesOpenFullScreenAndSwipe() {
        ListView list = openAllComments(5);
        GridView grid = (GridView) PromotionTest.row(list, 0).findViewById(R.id.grid_item_commentlist);
        // C6 carries three pictures, so its grid adapter has three items.
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping position 1 opens the viewer on the second picture, hence the title 2/3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        TouchViewPagerActivity pictures = Robolectric.buildActivity(TouchViewPagerActivity.class, intent).setup().get();
        assertEquals("2/3", text(pictures.getTitleBar(), R.id.text_title));
        final ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewpager_activity_touchviewpager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", text(pictures.getTitleBar(), R.id.text_title));
        // ViewPager keeps the current page and its neighbour, so on the last page it holds two
        // child views.
        assertEquals(2, pager.getChildCount());
        // Polls until at least one kept page shows a drawable of intrinsic width 64; a page with
        // no drawable yet does not count.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.touchViewPager_image);
                    if (image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
