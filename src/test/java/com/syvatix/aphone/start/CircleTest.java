/*
 * Drives the circle and friend screens end to end under Robolectric. Each test resets the app
 * through AppDriver, then either logs in and opens a side-menu entry or starts a screen directly.
 * It taps views and then checks toasts, dialogs, screen text and the last request recorded for a
 * server path. Recorded requests read as "path {key=value, ...}", so assertions match on
 * "key=value" fragments. A test that needs a refusal or odd data replaces the server's answer with
 * AppDriver.api().answer before the screen loads, and the nested Contacts provider supplies the
 * address book to the test that registers it.
 */
package com.syvatix.aphone.start;

import static com.syvatix.aphone.start.PostTest.confirm;
import static com.syvatix.aphone.start.PostTest.last;
import static com.syvatix.aphone.start.PostTest.returnResult;
import static com.syvatix.aphone.start.PostTest.started;
import static com.syvatix.aphone.start.PostTest.waitForDialog;
import static com.syvatix.aphone.start.PostTest.waitForRequests;
import static com.syvatix.aphone.start.PostTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Blacklist;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select;
import com.syvatix.aphone.baseapp.activity.circlefriend.Invite;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendByAppSendLetter;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendByMobile;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendMode;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendSendLetter;
import com.syvatix.aphone.baseapp.activity.circlemanager.CircleManage;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Managing circles, the friends list, pending invites, adding friends and the blacklist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class CircleTest {

	@Before
	public void reset() {
		// Runs before every test, so each test starts from AppDriver's reset state; a test that
		// swaps a server answer does so after this.
		AppDriver.reset();
	}

	/** Logs in and opens an entry of the side menu (13 圈子管理, 14 好友管理), waiting for the text. */
	private MainActivity open(int entry, String text) throws Exception {
		MainActivity main = AppDriver.main();
		// The login has to come before the menu click, because circle and friend management are
		// account entries and a logged-out user is sent to the login screen instead.
		AppDriver.login();
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		// The view argument is null, so the position alone picks the entry.
		menu.performItemClick(null, entry, entry);
		// Waiting for a string the entry's list is known to contain makes sure the server reply
		// has been drawn before rows are touched.
		waitForText(main, text);
		return main;
	}

	private static View group(Activity screen, int position) {
		// getChildAt counts visible rows, not groups. While every group is collapsed, position
		// equals the group index; once a group is expanded, its member rows take the following
		// indexes.
		return ((ExpandableListView) screen.findViewById(R.id.elv_circle)).getChildAt(position);
	}

	/** Taps a circle's edit icon and then one of the popup's actions. */
	private static void editCircle(Activity screen, int position, int action) {
		group(screen, position).findViewById(R.id.img_groupedit).performClick();
		// The action is looked up in PostTest.popup()'s content, so the edit icon has to be
		// clicked first to open it. The action is R.id.img_edit, img_delete or img_add.
		PostTest.popup().getContentView().findViewById(action).performClick();
		AppDriver.idle();
	}

	private static void click(ListView list, int position) {
		// getChildAt takes an index among visible rows, so the adapter position is shifted by the
		// first visible one. For example, with row 2 at the top, position 3 is child 1. The
		// position is also passed as the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		AppDriver.idle();
	}

	private static String text(Activity screen) {
		// Reads from the decor view, so a check passes whichever view of the screen holds the
		// string.
		return AppDriver.text(screen.getWindow().getDecorView());
	}

	@Test
	public void createACircleOf1To10Characters() throws Exception {
		MainActivity main = open(13, "家人");
		// box_add reveals the name form; after a successful submit the test expects box_addedit to
		// be GONE again.
		main.findViewById(R.id.box_add).performClick();
		TextView name = (TextView) main.findViewById(R.id.edt_circlename);
		// An empty name is refused with the same toast that a too-long name gets.
		main.findViewById(R.id.btn_sumbit).performClick();
		assertEquals("请输入1到10个字的圈子名称", ShadowToast.getTextOfLatestToast());
		// Eleven characters, one over the limit of ten, so this is refused as well.
		name.setText("一二三四五六七八九十一");
		main.findViewById(R.id.btn_sumbit).performClick();
		assertEquals("请输入1到10个字的圈子名称", ShadowToast.getTextOfLatestToast());
		name.setText("球友");
		// A two-character name passes: it shows in the list, the add request carries it, and the
		// form closes.
		main.findViewById(R.id.btn_sumbit).performClick();
		waitForText(main, "球友");
		assertTrue(last("/v2_0/circle/add").contains("circleName=球友"));
		assertEquals(View.GONE, main.findViewById(R.id.box_addedit).getVisibility());
	}

	@Test
	public void aRefusedCircleShowsTheServerMessage() throws Exception {
		// Status 0 is a refusal, and its message has to reach a dialog rather than a toast.
		AppDriver.api().answer("/v2_0/circle/add", "{\"status\":0,\"message\":\"圈子名称已存在\",\"data\":{}}");
		MainActivity main = open(13, "家人");
		main.findViewById(R.id.box_add).performClick();
		((TextView) main.findViewById(R.id.edt_circlename)).setText("家人");
		main.findViewById(R.id.btn_sumbit).performClick();
		waitForDialog("圈子名称已存在");
	}

	@Test
	public void renameAndDeleteACircle() throws Exception {
		MainActivity main = open(13, "同学");
		// Visible index 1 is 同学, whose id 12 both the rename request and the remove request must
		// carry.
		editCircle(main, 1, R.id.img_edit);
		// The rename dialog is filled with the current name.
		TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_circle);
		assertEquals("同学", name.getText().toString());
		name.setText("老同学");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sumbit).performClick();
		waitForText(main, "老同学");
		assertTrue(last("/v2_0/circle/change/name").contains("circleId=12"));

		editCircle(main, 1, R.id.img_delete);
		confirm("确定删除当前圈子？");
		// The remove request goes out after the confirmation above has been accepted.
		waitForRequests("/v2_0/circle/remove", 1);
		// The list is redrawn after the request, so the test also waits until the old name has
		// left the screen.
		AppDriver.waitFor(() -> !text(main).contains("老同学"));
		assertTrue(last("/v2_0/circle/remove").contains("circleId=12"));
	}

	@Test
	public void listACirclesMembersAndRemoveOne() throws Exception {
		// "(2)" is the first circle's member count; waiting for it means the counts have loaded.
		MainActivity main = open(13, "(2)");
		ExpandableListView circles = (ExpandableListView) main.findViewById(R.id.elv_circle);
		// Clicking group 0, circle 11, expands it and asks for its members.
		circles.performItemClick(group(main, 0), 0, 0);
		waitForText(main, "王五");
		assertTrue(last("/v2_0/circle/member/list").contains("circleId=11"));
		// With group 0 expanded, visible index 1 is its first member row, 李四 (user 10002), not the
		// second circle.
		group(main, 1).findViewById(R.id.img_delete).performClick();
		confirm("该好友将被删除，是否继续？");
		AppDriver.waitFor(() -> !text(main).contains("李四"));
		// The header count drops from (2) to (1) once the member is gone.
		assertTrue(text(main).contains("家人\n(1)"));
		assertTrue(last("/v2_0/circle/member/remove").contains("memberUserIds=10002"));
	}

	@Test
	public void inviteIntoACircleChoosesHowToAdd() throws Exception {
		MainActivity main = open(13, "家人");
		editCircle(main, 0, R.id.img_add);
		// The add action leads to the mode screen and passes the chosen circle's id as the string
		// "11".
		Activity mode = AppDriver.next();
		assertEquals(AddFriendMode.class, mode.getClass());
		assertEquals("11", mode.getIntent().getStringExtra("circleIds"));
		mode.findViewById(R.id.box_phonenum).performClick();
		// box_phonenum's result is checked as a started intent: it targets AddFriendByMobile and
		// passes the circle ids on.
		Intent byMobile = started();
		assertEquals(AddFriendByMobile.class.getName(), byMobile.getComponent().getClassName());
		assertEquals("11", byMobile.getStringExtra("circleIds"));
	}

	@Test
	public void circleManageFromTheFriendsListCreatesACircle() throws Exception {
		MainActivity main = open(14, "李四");
		// The friends list also leads to CircleManage, whose add form behaves as it does on the
		// main screen.
		main.findViewById(R.id.box_circlefriend).performClick();
		Activity manage = AppDriver.next();
		assertEquals(CircleManage.class, manage.getClass());
		waitForText(manage, "家人");
		manage.findViewById(R.id.box_add).performClick();
		((TextView) manage.findViewById(R.id.edt_circlename)).setText("球友");
		manage.findViewById(R.id.btn_sumbit).performClick();
		waitForText(manage, "球友");
	}

	private static ListView friends(MainActivity main) {
		// The rows live inside PullDownView, so the ListView is taken from it.
		return ((PullDownView) main.findViewById(R.id.list_memberlist)).getListView();
	}

	/** Touches the letter bar at the letter with this index (A is 0, of 26). */
	private static void touchLetter(MainActivity main, int letter) {
		View bar = main.findViewById(R.id.list_membernavbar);
		// Down time and event time are both now, which gives one fresh press at x 5.
		long t = SystemClock.uptimeMillis();
		// Centres the touch in the letter's band out of 26 equal bands. For W (22) on a 260-pixel
		// bar: y = 260 × 22.5 / 26 = 225, midway between the band edges at 220 and 230.
		float y = bar.getHeight() * (letter + 0.5f) / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
	}

	/**
	 * The short screen set by this test's Config makes the list scroll, so a letter jump shows up
	 * in getFirstVisiblePosition.
	 */
	@Test
	@Config(qualifiers = "w320dp-h400dp")
	public void friendsAreSortedByPinyinWithLetterJumpsAndSearch() throws Exception {
		MainActivity main = open(14, "李四");
		// Each name follows a header row with its pinyin initial, so 李四 comes after L in the text.
		assertTrue(AppDriver.text(friends(main)).contains("L\n李四\n"));

		touchLetter(main, 22);
		// The letter touched is shown in txt_memberetter straight away, before the looper idles.
		assertEquals("W", ((TextView) main.findViewById(R.id.txt_memberetter)).getText().toString());
		// The jump itself only lands after idling. It puts W's header at row 2, with 王五 and then Z
		// and 赵六 below it.
		AppDriver.idle();
		String text = AppDriver.text(friends(main));
		assertEquals(2, friends(main).getFirstVisiblePosition());
		assertTrue(text, text.startsWith("W\n王五\nZ\n赵六\n"));

		((TextView) main.findViewById(R.id.edt_txtkey)).setText("wang");
		AppDriver.idle();
		text = AppDriver.text(friends(main));
		assertTrue(text, text.contains("王五") && !text.contains("李四") && !text.contains("赵六"));
	}

	@Test
	@Config(qualifiers = "w320dp-h500dp")
	public void aFriendWithoutANameKeepsTheLetterJumps() throws Exception {
		// The first friend in the reply has an empty name; the letter jumps must still land on the
		// right rows.
		AppDriver.api().answer("/v2_0/circle/friend/relations/list", "{\"status\":1,\"message\":\"\",\"data\":{\"totalPage\":1,\"friendsRelations\":["
				+ "{\"id\":80,\"friendUserId\":10020,\"friendRealName\":\"\",\"upyunPhotoUrl\":\"${server}/img/x.png\"},"
				+ "{\"id\":81,\"friendUserId\":10003,\"friendRealName\":\"王五\",\"upyunPhotoUrl\":\"${server}/img/wangwu.png\"},"
				+ "{\"id\":82,\"friendUserId\":10002,\"friendRealName\":\"李四\",\"upyunPhotoUrl\":\"${server}/img/lisi.png\"},"
				+ "{\"id\":83,\"friendUserId\":10009,\"friendRealName\":\"赵六\",\"upyunPhotoUrl\":\"${server}/img/zhao.png\"}]}}");
		MainActivity main = open(14, "李四");
		touchLetter(main, 11);
		assertEquals("L", ((TextView) main.findViewById(R.id.txt_memberetter)).getText().toString());
		AppDriver.idle();
		String text = AppDriver.text(friends(main));
		// With the nameless friend first, the jump to L (11) still puts L's header at row 2,
		// followed by 李四 and then W.
		assertEquals(2, friends(main).getFirstVisiblePosition());
		assertTrue(text, text.startsWith("L\n李四\nW\n王五\n"));
	}

	@Test
	public void chooseAFriendsCircles() throws Exception {
		MainActivity main = open(14, "王五");
		// The edit button in child 2 belongs to 王五, user 10003, whose id the selection screen
		// receives as a long extra.
		friends(main).getChildAt(2).findViewById(R.id.btn_btnedit).performClick();
		Activity select = AppDriver.next();
		assertEquals(Circle_Select.class, select.getClass());
		assertEquals(10003, select.getIntent().getLongExtra("friendUserId", -1));
		waitForText(select, "同学");
		ListView circles = (ListView) select.findViewById(R.id.list_lstcircle);
		// Ticking 同学 (id 12) adds it to the friend's existing circle 11, so the change sends
		// "11,12".
		click(circles, 1);
		select.findViewById(R.id.btn_sumbit).performClick();
		// The selection screen finishes once the change has been sent.
		AppDriver.waitFor(() -> select.isFinishing());
		assertTrue(last("/v2_0/circle/member/change/relation").contains("circleIds=11,12"));
	}

	@Test
	public void noCircleForAFriendAsksBeforeRemovingThemFromAll() throws Exception {
		Activity select = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Circle_Select.class)
				.putExtra("friendUserId", 10003L));
		waitForText(select, "家人");
		// Row 0 is 家人 (id 11), the friend's only circle; clicking it unticks it and leaves nothing
		// selected.
		click((ListView) select.findViewById(R.id.list_lstcircle), 0);
		select.findViewById(R.id.btn_sumbit).performClick();
		// An empty selection asks for confirmation before anything is sent.
		confirm("该好友将从您所有圈子移除");
		AppDriver.waitFor(() -> select.isFinishing());
		// The empty id list shows as "circleIds=" directly followed by the ", " that separates
		// request fields.
		assertTrue(last("/v2_0/circle/member/change/relation").contains("circleIds=,"));
	}

	@Test
	public void pendingInvitesResendAndClear() throws Exception {
		MainActivity main = open(14, "李四");
		// box_fridending opens the pending invites.
		main.findViewById(R.id.box_fridending).performClick();
		Activity invite = AppDriver.next();
		assertEquals(Invite.class, invite.getClass());
		waitForText(invite, "周八");
		ListView list = ((PullDownView) invite.findViewById(R.id.invite_blacklistlistview)).getListView();

		// Row 1 is an invite the server repeats by its id 72: choosing SMS there sends the repeat
		// request and toasts success.
		list.getChildAt(1).findViewById(R.id.btn_repeatsend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms).performClick();
		AppDriver.waitFor(() -> "重发邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(last("/v2_0/circle/friend/invite/repeat").contains("inviteId=72"));

		// Row 0 behaves differently: choosing SMS opens a messaging intent with an smsto: address
		// and a fixed body.
		list.getChildAt(0).findViewById(R.id.btn_repeatsend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms).performClick();
		Intent sms = started();
		assertEquals(Uri.parse("smsto:13600136000"), sms.getData());
		assertEquals("我在用圈子市场，快来加入我的圈子吧", sms.getStringExtra("sms_body"));

		// Clearing asks for confirmation, toasts success and removes the rows from the screen.
		invite.findViewById(R.id.btn_remove).performClick();
		confirm("确定清空邀请中的好友 ?");
		AppDriver.waitFor(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(text(invite).contains("周八"));
	}

	/** The device's address book, as the contacts provider gives it. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns the same two rows whatever the uri or selection. The values fill the
		 * projection's columns in order, so they line up only when the query asks for four
		 * columns: id, name, number and Latin spelling.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The numbers carry spaces and dashes, so the book screen's digit-only display can be
			// checked.
			c.addRow(new Object[] { 1, "李四", "139 0013 9001", "LI SI" });
			c.addRow(new Object[] { 2, "钱二", "137-0013-7002", "QIAN ER" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void addFriendsFromTheAddressBook() throws Exception {
		// Registering under ContactsContract.AUTHORITY routes the book screen's contact queries to
		// the provider above.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, Robolectric.setupContentProvider(Contacts.class));
		MainActivity main = open(14, "李四");
		// btn_member starts adding a friend: a circle is picked first, then the way to add.
		main.findViewById(R.id.btn_member).performClick();
		Activity select = AppDriver.next();
		waitForText(select, "家人");
		click((ListView) select.findViewById(R.id.list_lstcircle), 0);
		select.findViewById(R.id.btn_sumbit).performClick();
		Activity mode = AppDriver.next();
		assertEquals("11", mode.getIntent().getStringExtra("circleIds"));
		mode.findViewById(R.id.box_addressbook).performClick();
		Activity book = AppDriver.next();
		waitForText(book, "钱二");
		String text = text(book);
		// 李四 is already a user and is offered 添加, while 钱二 is not and is offered 邀请. Both numbers
		// are shown without spaces or dashes.
		assertTrue(text, text.contains("李四\n13900139001\n添加") && text.contains("钱二\n13700137002\n邀请"));

		ListView list = (ListView) book.findViewById(R.id.circle_addfriend_byaddressbook_listview);
		// The test does not fix the row order, so each index is taken from where the names appear
		// in the text.
		click(list, text.indexOf("钱二") < text.indexOf("李四") ? 0 : 1);
		Intent letter = started();
		assertEquals(AddFriendSendLetter.class.getName(), letter.getComponent().getClassName());
		// The unregistered number goes to the SMS letter screen with its digits as invite_mobiles.
		assertEquals("13700137002", letter.getStringExtra("invite_mobiles"));

		// The registered contact opens the in-app letter screen instead.
		click(list, text.indexOf("李四") < text.indexOf("钱二") ? 0 : 1);
		Activity appLetter = AppDriver.next();
		assertEquals(AddFriendByAppSendLetter.class, appLetter.getClass());
		((TextView) appLetter.findViewById(R.id.addfriend_sendletter_edtverify)).setText("我是张三");
		appLetter.findViewById(R.id.addfriend_sendletter_btnsave).performClick();
		waitForDialog("发送邀请成功,等待好友验证");
		String invite = last("/v2_0/circle/friend/user/invite");
		// The in-app invite carries user id 10002, circle 11 and the typed note.
		assertTrue(invite, invite.contains("inviteUserIds=10002") && invite.contains("circleIds=11") && invite.contains("description=我是张三"));

		// the friend not yet registered gets the SMS, and once it is sent, the invitation
		Activity smsLetter = AppDriver.start(letter);
		// The SMS box turns visible only after the letter screen has loaded.
		AppDriver.waitFor(() -> smsLetter.findViewById(R.id.addfriend_sendletter_boxsms).getVisibility() == View.VISIBLE);
		smsLetter.findViewById(R.id.addfriend_sendletter_btnsave).performClick();
		// Robolectric's SmsManager shadow records the message instead of sending it.
		AppDriver.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		// Broadcasting ACTION_SENDSMS with RESULT_OK reports the SMS as sent, and after this the
		// invite request with the mobile goes out.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("ACTION_SENDSMS"), null, null, null, Activity.RESULT_OK, null, null);
		waitForRequests("/v2_0/circle/friend/invite", 1);
		assertTrue(last("/v2_0/circle/friend/invite").contains("mobiles=13700137002"));
	}

	@Test
	public void addFriendsByMobileAndSendTheLetter() throws Exception {
		// Started directly with circle "11", the extra AddFriendMode would pass on.
		Activity byMobile = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendByMobile.class)
				.putExtra("circleIds", "11"));
		TextView name = (TextView) byMobile.findViewById(R.id.addfriend_bymobile_edtname);
		TextView mobile = (TextView) byMobile.findViewById(R.id.addfriend_bymobile_edtmobile);
		name.setText("李四");
		// A name without a mobile is refused on save.
		byMobile.findViewById(R.id.addfriend_bymobile_btnsave).performClick();
		assertEquals("请输入邀请人手机号码", ShadowToast.getTextOfLatestToast());
		// Five digits are refused as a mobile.
		mobile.setText("12345");
		byMobile.findViewById(R.id.addfriend_bymobile_boxadd).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A number with dashes is accepted with the dashes dropped, so the added row shows
		// 13900139001.
		mobile.setText("139-0013-9001");
		byMobile.findViewById(R.id.addfriend_bymobile_boxadd).performClick();
		waitForText(byMobile, "13900139001");
		name.setText("李四");
		mobile.setText("13900139001");
		// The same number a second time is refused as already in the list.
		byMobile.findViewById(R.id.addfriend_bymobile_boxadd).performClick();
		assertEquals("该好友已添加至下方列表", ShadowToast.getTextOfLatestToast());

		name.setText("");
		mobile.setText("");
		// With a friend in the list, empty fields no longer block saving, and save goes on to the
		// letter screen.
		byMobile.findViewById(R.id.addfriend_bymobile_btnsave).performClick();
		Activity letter = AppDriver.next();
		// The letter screen asks the phonebook path first; only after that reply does the SMS box
		// stay GONE.
		waitForRequests("/v2_0/circle/friend/new/phonebook", 1);
		AppDriver.idle();
		assertEquals(View.GONE, letter.findViewById(R.id.addfriend_sendletter_boxsms).getVisibility());
		letter.findViewById(R.id.addfriend_sendletter_btnsave).performClick();
		((AlertDialog) waitForDialog("发送邀请成功,等待好友验证")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		String invite = last("/v2_0/circle/friend/invite");
		assertTrue(invite, invite.contains("mobiles=13900139001") && invite.contains("names=李四") && invite.contains("circleIds=11"));
		// Handing the letter screen's result back finishes the mobile screen.
		returnResult(byMobile, letter);
		assertTrue(byMobile.isFinishing());
	}

	@Test
	public void aMobileTheServerRefusesIsNotAdded() throws Exception {
		// A status 0 reply to the check refuses the number with the server's message.
		AppDriver.api().answer("/v2_0/circle/friend/check", "{\"status\":0,\"message\":\"该号码已是您的好友\",\"data\":{}}");
		Activity byMobile = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendByMobile.class)
				.putExtra("circleIds", "11"));
		((TextView) byMobile.findViewById(R.id.addfriend_bymobile_edtname)).setText("李四");
		((TextView) byMobile.findViewById(R.id.addfriend_bymobile_edtmobile)).setText("13900139001");
		byMobile.findViewById(R.id.addfriend_bymobile_boxadd).performClick();
		waitForDialog("该号码已是您的好友");
		// The refused number never reaches the list.
		assertEquals(0, ((ListView) byMobile.findViewById(R.id.addfriend_bymobile_lstadded)).getAdapter().getCount());
	}

	@Test
	public void blacklistFromTheFriendsListUnblocks() throws Exception {
		// The friends screen shows a 黑名单 entry that leads to the blacklist.
		MainActivity main = open(14, "黑名单");
		main.findViewById(R.id.box_blacklist).performClick();
		Activity blacklist = AppDriver.next();
		assertEquals(Blacklist.class, blacklist.getClass());
		waitForText(blacklist, "孙九");
		ListView list = ((PullDownView) blacklist.findViewById(R.id.list_blacklistlistview)).getListView();
		// Row 0 is 孙九, user 10011; btn_shield unblocks that user.
		list.getChildAt(0).findViewById(R.id.btn_shield).performClick();
		AppDriver.waitFor(() -> "解除屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(text(blacklist).contains("孙九"));
		assertTrue(last("/v2_0/circle/shield/user/recover").contains("blacklistUserId=10011"));
	}

	@Test
	public void unblockingTwoRowsBeforeTheRepliesUnblocksBoth() throws Exception {
		Activity blacklist = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Blacklist.class));
		waitForText(blacklist, "吴十");
		ListView list = ((PullDownView) blacklist.findViewById(R.id.list_blacklistlistview)).getListView();
		// Both taps land before either reply is handled.
		list.getChildAt(0).findViewById(R.id.btn_shield).performClick();
		list.getChildAt(1).findViewById(R.id.btn_shield).performClick();
		// Both requests have to go out, and both rows have to go, in tap order: 10011 first, then
		// 10012.
		waitForRequests("/v2_0/circle/shield/user/recover", 2);
		AppDriver.waitFor(() -> !text(blacklist).contains("孙九") && !text(blacklist).contains("吴十"));
		assertTrue(AppDriver.requests("/v2_0/circle/shield/user/recover").get(0).contains("blacklistUserId=10011"));
		assertTrue(last("/v2_0/circle/shield/user/recover").contains("blacklistUserId=10012"));
	}
}
