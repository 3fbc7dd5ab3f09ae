/*
 * Robolectric tests drive the profile, feedback, sign-in, portrait, invite, enterprise-service and
 * property-picker screens through their views, and each test starts from a fresh login. Two test
 * doubles supply data to the app. A Geocoder shadow answers with whatever address line a test puts
 * in its static field. A content provider, registered under the media-store authority, lists the
 * file paths a test stores in its static list. Helpers build on each other: signInScreen and
 * openPortraitGallery reach a screen, fixAt delivers a location and advances the main looper, and
 * picture writes real JPEG files that twoPicturesOnThePhone registers. The shadows only record
 * started intents, so the tests launch each child activity themselves and hand its result back
 * with receiveResult.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.ui.activity.settings.ModifyActivity;
import com.torvavel.cdservice.ui.activity.settings.SelectImageActivity;
import com.torvavel.cdservice.ui.activity.settings.SuggestionActivity;
import com.torvavel.cdservice.ui.activity.settings.UserDetailActivity;
import com.torvavel.cdservice.ui.activity.settings.UserInfoActivity;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.ui.activity.user.EnterpriseServiceActivity;
import com.torvavel.cdservice.ui.activity.user.InviteCodeZxingActivity;
import com.torvavel.cdservice.ui.activity.user.PropertyListsActivity;
import com.torvavel.cdservice.ui.activity.user.SignInActivity;
import com.torvavel.cdservice.ui.activity.user.SignInFragment;
import com.torvavel.cdservice.ui.fragments.BaseBrowserFragment;
import com.torvavel.cdservice.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, feedback, sign in / off at a location, invite code, enterprise service, property picker. */
public class ProfileTest extends AppTestBase {

    /** The platform geocoder of the test device: it knows one street address, for any fix. */
    @Implements(Geocoder.class)
    public static class GeocoderWithOneAddress {
        /**
         * Address line returned for every lookup; null makes getFromLocation return an empty list.
         * It is static and shared by all tests in the class, so each sign test sets it before
         * tapping sign.
         */
        static String line;

        /**
         * Reporting the geocoder as present lets any Geocoder.isPresent check pass under the
         * shadow.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> list = new ArrayList<>();
            if (line != null) {
                Address address = new Address(Locale.CHINA);
                address.setAddressLine(0, line);
                address.setLatitude(latitude);
                address.setLongitude(longitude);
                list.add(address);
            }
            return list;
        }
    }

    /**
     * Logs in with the shared test password and waits for the home tile labelled 签到打卡 before
     * tapping it. It treats the next started activity as SignInActivity and returns the first
     * SignInFragment attached to it.
     */
    private static SignInFragment signInScreen(String phone) throws Exception {
        final MainActivity main = logIn(phone, "123456");
        await(() -> viewWithText(main.getWindow().getDecorView(), "签到打卡") != null);
        clickText(main.getWindow().getDecorView(), "签到打卡");
        SignInActivity sign = (SignInActivity) next(main);
        for (Fragment f : sign.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInFragment) {
                return (SignInFragment) f;
            }
        }
        // Reached only when no attached fragment is a SignInFragment, which fails the test here
        // rather than later with a null.
        throw new AssertionError("no sign-in fragment");
    }

    /** The phone gets a network fix at this place; the sign waits 1.5 s for it before posting. */
    private static void fixAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow hands this fix to location listeners already registered, which is why the
        // tests tap sign before calling fixAt.
        shadowOf(lm).simulateLocation(location);
        // Advancing 1600 ms leaves 100 ms of margin past the 1.5 s wait, so the delayed post has
        // run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    @Config(shadows = GeocoderWithOneAddress.class)
    public void signInAndOffAtTheLocationAndTheHistoryListsThem() throws Exception {
        // Set before the tap because the shadow reads the static line only when the lookup
        // happens.
        GeocoderWithOneAddress.line = "成都市锦江区锦江花园东门";
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on and the network provider enabled, so the network fix counts as
        // coming from a usable provider.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        final SignInFragment sign = signInScreen("13900000605");
        final FragmentActivity screen = sign.getActivity();
        sign.getView().findViewById(R.id.ll_sign_in).performClick();
        fixAt(30.65, 104.08);
        // Success is judged by the fragment's own status label, not by a toast, so only this sign
        // screen's state matters.
        await(() -> screen.getString(R.string.sign_in_success).equals(((TextView) sign.getView().findViewById(R.id.tv_sign_success)).getText().toString()));
        assertEquals("刘洋", ((TextView) sign.getView().findViewById(R.id.tv_sign_name)).getText().toString());
        // The location label shows exactly the line the geocoder shadow returned.
        assertEquals("成都市锦江区锦江花园东门", ((TextView) sign.getView().findViewById(R.id.sign_location)).getText().toString());

        ((RadioButton) screen.findViewById(R.id.rb_pass_history)).setChecked(true);
        // Idling lets the tab switch commit its fragment, so the lookup by the sign_fragment tag
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        BaseBrowserFragment history = (BaseBrowserFragment) screen.getSupportFragmentManager().findFragmentByTag("sign_fragment");
        final WebView web = WebTest.webViewIn(history.getView());
        // The history page loads after the tab opens, so the test waits for a URL before checking
        // it; only its prefix is asserted.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constants.URL.SIGN_IN_HISTORY));

        ((RadioButton) screen.findViewById(R.id.rb_pass_operate)).setChecked(true);
        // The line is changed before signing off, so the sign-off records a second, distinct
        // address.
        GeocoderWithOneAddress.line = "成都市锦江区锦江花园物业中心";
        sign.getView().findViewById(R.id.ll_sign_off).performClick();
        // A second fix 0.01 degrees off in each direction accompanies the second address.
        fixAt(30.66, 104.09);
        await(() -> screen.getString(R.string.sign_off_success).equals(((TextView) sign.getView().findViewById(R.id.tv_sign_success)).getText().toString()));

        String page;
        // Fetches the page the web view last loaded and reads it whole. The \\A delimiter matches
        // only at the start of input, so next() returns the entire stream.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // The sign-off entry must come before the sign-in entry. The page text is the assertion
        // message, so a failure shows what was served.
        assertTrue(page, page.indexOf("签退 ") < page.indexOf("签到 "));
        assertTrue(page, page.contains("成都市锦江区锦江花园东门") && page.contains("成都市锦江区锦江花园物业中心"));
    }

    @Test
    @Config(shadows = GeocoderWithOneAddress.class)
    public void signingWhereNoAddressIsFoundIsRefused() throws Exception {
        // With a null line every lookup returns no address, whatever the coordinates.
        GeocoderWithOneAddress.line = null;
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        SignInFragment sign = signInScreen("13900000605");
        sign.getView().findViewById(R.id.ll_sign_in).performClick();
        // The coordinates 0, 0 are arbitrary; the empty address list alone leads to the refusal
        // toast.
        fixAt(0, 0);
        assertEquals(sign.getString(R.string.get_location_error), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's media store, holding the pictures the test puts on the phone. */
    public static class PhoneImages extends ContentProvider {
        /**
         * Static so tests can fill it before the provider is created. twoPicturesOnThePhone clears
         * and refills it, which keeps paths from earlier tests out.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded successfully.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * None of the remaining operations does anything: getType and insert return null, and
         * delete and update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Creates the directory if needed, then writes a 40x30 bitmap filled with one colour as a JPEG
     * at quality 90. Any file with that name is overwritten, and the file is returned so callers
     * can take its path.
     */
    private static File picture(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A mounted card with two pictures in the phone's media store. */
    private static void twoPicturesOnThePhone() throws Exception {
        // The card is mounted first, so the public pictures directory is usable before files are
        // written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // After clearing, gate.jpg is added first and lobby.jpg second, so index 1 of paths is
        // always lobby.jpg.
        PhoneImages.paths.clear();
        PhoneImages.paths.add(picture(pictures, "gate.jpg", Color.RED).getAbsolutePath());
        PhoneImages.paths.add(picture(pictures, "lobby.jpg", Color.BLUE).getAbsolutePath());
        // Registering under MediaStore.AUTHORITY routes the app's media queries to PhoneImages.
        Robolectric.setupContentProvider(PhoneImages.class, MediaStore.AUTHORITY);
    }

    /** Taps the photo grid's add cell and picks one of the two ways the dialog offers. */
    private static Intent addPhoto(Activity screen, PhotoSelectView photos, String way) throws Exception {
        // Idles first so the photo grid has laid out its children; the add cell is taken to be the
        // last child.
        shadowOf(Looper.getMainLooper()).idle();
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Clicks every adapter item whose value equals the wanted label. If none matches, nothing
        // starts and the assertion below fails.
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (way.equals(ways.getAdapter().getItem(i))) {
                ways.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /**
     * Feedback test: empty text is refused, then one gallery photo and one camera photo are
     * attached and the feedback is sent.
     */
    @Test
    public void feedbackWithAPictureFromTheGalleryAndOneTakenIsSent() throws Exception {
        twoPicturesOnThePhone();

        final Activity suggestion = SettingsTest.fromMeTab(logIn("13900000601", "123456"), R.id.rl_account_advice);
        assertTrue(suggestion instanceof SuggestionActivity);
        // Sending before any text is entered checks the empty-content refusal first.
        suggestion.findViewById(R.id.title_tv_right).performClick();
        assertEquals(suggestion.getString(R.string.suggestion_not_allow_empty), ShadowToast.getTextOfLatestToast());

        PhotoSelectView photos = suggestion.findViewById(R.id.suggestion_photo_select);
        Intent pick = addPhoto(suggestion, photos, suggestion.getString(R.string.select_from_gallery));
        // The screen's request was only recorded, so start launches the gallery from that same
        // intent.
        final Activity gallery = start(pick);
        assertTrue(gallery instanceof MultiSelectImageActivity);
        final GridView grid = gallery.findViewById(R.id.grid_multi_select_image);
        await(() -> grid.getAdapter().getCount() == 2);
        // Selects position 1, which is lobby.jpg, so the expected list is paths.subList(1, 2) with
        // that single path.
        grid.performItemClick(null, 1, 0);
        gallery.findViewById(R.id.title_tv_right).performClick();
        // The gallery's result intent is delivered to the suggestion screen against the original
        // pick intent, as a finished child would.
        shadowOf(suggestion).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertEquals(PhoneImages.paths.subList(1, 2), photos.getImagePathList());

        Intent capture = addPhoto(suggestion, photos, suggestion.getString(R.string.take_photo));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names the output file. With no camera running, the test writes a
        // green picture to that path and then reports RESULT_OK with no data.
        File taken = new File(output.getPath());
        picture(taken.getParentFile(), taken.getName(), Color.GREEN);
        shadowOf(suggestion).receiveResult(capture, Activity.RESULT_OK, null);
        // Two paths now: the one picked from the gallery plus the one taken.
        assertEquals(2, photos.getImagePathList().size());

        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("东门门禁刷卡没有反应");
        suggestion.findViewById(R.id.title_tv_right).performClick();
        // Sending finishes the screen once the upload completes; the toast is checked after that.
        await(suggestion::isFinishing);
        assertEquals(suggestion.getString(R.string.upload_suggestion_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileNameIsChangedAndShowsOnTheMeTab() throws Exception {
        final MainActivity main = logIn("13900000604", "123456");
        final Activity info = SettingsTest.fromMeTab(main, R.id.rl_user_info);
        assertTrue(info instanceof UserInfoActivity);
        List<String> texts = visibleTexts(info.getWindow().getDecorView());
        // The profile screen must show the account's name, phone number and role text together.
        assertTrue(texts.toString(), texts.contains("孙悦") && texts.contains("13900000604") && texts.contains("体验账号/项目经理"));

        // No portrait yet: tapping it opens no empty big picture.
        info.findViewById(R.id.iv_head_image).performClick();
        assertEquals(null, shadowOf(info).getNextStartedActivity());

        // The name row opens the edit screen pre-filled with the current name.
        info.findViewById(R.id.rl_user_name).performClick();
        final Activity modify = next(info);
        assertTrue(modify instanceof ModifyActivity);
        EditText name = modify.findViewById(R.id.clear_edit_text);
        assertEquals("孙悦", name.getText().toString());
        // An empty name brings up a notice dialog fragment, which is the first fragment attached
        // to the edit screen.
        name.setText("");
        modify.findViewById(R.id.tv_done).performClick();
        await(() -> ((FragmentActivity) modify).getSupportFragmentManager().getFragments().size() > 0);
        DialogFragment notice = (DialogFragment) ((FragmentActivity) modify).getSupportFragmentManager().getFragments().get(0);
        assertTrue(visibleTexts(notice.getDialog().getWindow().getDecorView()).contains("姓名不能为空"));
        // The notice is dismissed before the retry.
        notice.dismiss();

        name.setText("孙悦然");
        modify.findViewById(R.id.tv_done).performClick();
        await(modify::isFinishing);
        assertEquals("姓名修改成功", ShadowToast.getTextOfLatestToast());

        ((RadioButton) main.findViewById(R.id.tab_management_office_btn)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        // Switching to another tab and back to Me before this wait lets the Me tab show the new
        // name. The stored login info must carry the new name as well.
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("孙悦然"));
        assertEquals("孙悦然", ZJHPropertyApplication.getInstance().getLoginInfo().getTruename());
    }

    /** Logs in and opens the gallery that picks a new portrait, from the profile screen. */
    private static Activity openPortraitGallery() throws Exception {
        // Tapping the head row opens a popup window, whose choose-file entry starts the picker.
        Activity info = SettingsTest.fromMeTab(logIn("13800000001", "123456"), R.id.rl_user_info);
        info.findViewById(R.id.ll_head_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_choose_file).performClick();
        Activity select = next(info);
        assertTrue(select instanceof SelectImageActivity);
        return select;
    }

    @Test
    public void portraitPickedFromTheGalleryGoesToTheCropper() throws Exception {
        twoPicturesOnThePhone();
        final Activity select = openPortraitGallery();
        final GridView grid = select.findViewById(R.id.grid_photo_show);
        // The adapter may still be null while pictures load, so it is checked before its count.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The total label reads 2张, matching the two stored pictures.
        assertEquals("2张", ((TextView) select.findViewById(R.id.tv_image_total_count)).getText().toString());
        // Position 1 is lobby.jpg, so the crop intent's data must end in that file name.
        grid.performItemClick(null, 1, 1);
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(new File(PhoneImages.paths.get(1)).getName(), crop.getData().getLastPathSegment());
    }

    @Test
    public void portraitFolderBarWithoutAStorageCardKeepsThePickerOpen() throws Exception {
        // Storage is removed before the picker opens, so the picker shows its no-storage toast at
        // once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        final Activity select = openPortraitGallery();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        // Tapping the folder bar with no storage must leave the picker running.
        select.findViewById(R.id.rl_bottom_imagecunt).performClick();
        assertTrue(!select.isFinishing());
    }

    /**
     * Detailed-profile test: sign, tags and sex are edited, uploaded and then read back after a
     * fresh login.
     */
    @Test
    public void detailedProfileSexSignAndTagsAreUploaded() throws Exception {
        logIn("13900000604", "123456");
        // Reached from the work-order user card (UserInfoFragment), which no screen shows yet.
        final Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class));

        detail.findViewById(R.id.mv_sign).performClick();
        // The sign row starts the edit screen. Setting the calling activity lets it return a
        // result, and its code and intent are passed back to detail by hand.
        Intent editSign = shadowOf(detail).getNextStartedActivity();
        Activity modify = start(editSign);
        shadowOf(modify).setCallingActivity(detail.getComponentName());
        ((EditText) modify.findViewById(R.id.clear_edit_text)).setText("业主的事就是我的事");
        modify.findViewById(R.id.tv_done).performClick();
        assertTrue(modify.isFinishing());
        shadowOf(detail).receiveResult(editSign, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

        detail.findViewById(R.id.mv_tags).performClick();
        Intent pickTags = shadowOf(detail).getNextStartedActivity();
        Activity tags = start(pickTags);
        GridView grid = tags.findViewById(R.id.grid_view);
        // Six tags are offered. Positions 0 and 2 are picked, and the detail row then shows both
        // joined by a space.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        tags.findViewById(R.id.title_tv_right).performClick();
        shadowOf(detail).receiveResult(pickTags, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("认真负责 技术过硬"));

        detail.findViewById(R.id.mv_sex).performClick();
        await(() -> ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG) != null);
        DialogFragment sexes = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG);
        // The list is looked up by android.R.id.list first and otherwise found by searching the
        // dialog's view tree with listIn.
        ListView list = sexes.getDialog().findViewById(android.R.id.list) != null
                ? (ListView) sexes.getDialog().findViewById(android.R.id.list) : listIn(sexes.getDialog().getWindow().getDecorView());
        // Position 1 of the sex list is chosen; the stored value later reads MM.
        list.performItemClick(null, 1, 1);

        detail.findViewById(R.id.title_tv_right).performClick();
        await(detail::isFinishing);
        assertEquals(detail.getString(R.string.upload_userinfo_ok), ShadowToast.getTextOfLatestToast());

        // A fresh login reads the saved profile back. The sign is stored as text, the tags as a
        // JSON array string, and the sex as a code.
        logIn("13900000604", "123456");
        LoginJsonBean saved = ZJHPropertyApplication.getInstance().getLoginInfo();
        assertEquals("业主的事就是我的事", saved.getSign());
        assertEquals("[\"认真负责\",\"技术过硬\"]", saved.getTags());
        assertEquals("MM", saved.getSex());
    }

    /**
     * Depth-first search, root included, that returns the first ListView found in child order, or
     * null if the tree has none.
     */
    private static ListView listIn(android.view.View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inviteCodeShowsOnTheInviteScreen() throws Exception {
        Activity invite = SettingsTest.fromMeTab(logIn("13800000001", "123456"), R.id.rl_account_invite);
        assertTrue(invite instanceof InviteCodeZxingActivity);
        // The expected text formats the same string resource with the account's invite code, so
        // only the code itself is asserted.
        assertTrue(visibleTexts(invite.getWindow().getDecorView()).contains(invite.getString(R.string.invite_code_share, "ZW2024")));
    }

    @Test
    public void enterpriseServiceShowsTheVipCardAndCopiesTheServiceWeixin() throws Exception {
        final Activity service = SettingsTest.fromMeTab(logIn("13800000001", "123456"), R.id.rl_account_enterprise_service);
        assertTrue(service instanceof EnterpriseServiceActivity);
        // The card number appears once the service data arrives; the VIP label and expiry text are
        // then checked on the same screen.
        await(() -> visibleTexts(service.getWindow().getDecorView()).contains("No.0012"));
        assertTrue(visibleTexts(service.getWindow().getDecorView()).contains("VIP用户"));
        assertTrue(visibleTexts(service.getWindow().getDecorView()).contains("2027-06-30到期"));
        // The service's weixin comes by a request of its own.
        awaitRequestsDone();

        // The service row opens a popup showing the weixin number, and its copy action puts that
        // number in the primary clip's first item.
        service.findViewById(R.id.rl_ser).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("jinjiang-kefu", ((TextView) popup.getContentView().findViewById(R.id.tv_weixin_num)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_copy_weixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("jinjiang-kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已成功复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertyPickerReturnsTheVillageChosenInACity() throws Exception {
        logIn("13800000001", "123456");
        final Activity picker = start(new Intent(RuntimeEnvironment.getApplication(), PropertyListsActivity.class));
        await(() -> viewWithText(picker.getWindow().getDecorView(), "成都") != null);
        android.widget.GridView cities = picker.findViewById(R.id.property_gridView);
        // Tapping the first city cell loads its villages; idling lets that load begin.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView villages = picker.findViewById(R.id.property_listView);
        // Four villages are expected. Position 2 is chosen, and the picker finishes with the
        // village name, id and city as string extras.
        await(() -> villages.getAdapter().getCount() == 4);
        villages.performItemClick(null, 2, 0);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("高新苑", result.getStringExtra(PropertyListsActivity.selectPropertyKey));
        assertEquals("201", result.getStringExtra(PropertyListsActivity.propertyIdKey));
        assertEquals("成都", result.getStringExtra(PropertyListsActivity.cityNameKey));
    }
}
