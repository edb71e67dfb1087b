package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.aa;
import android.support.v7.app.ab;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.playlist.MediaEntry;
import valnonix.apps.vd.playlist.PlaylistParser;
import valnonix.apps.vd.util.DownloadFileNames;
import valnonix.apps.vd.util.FileNameUtil;
import valnonix.apps.vd.util.FileNameUtils;

/**
 * Static factories for the app's dialogs; not meant to be instantiated.
 */
public class DownloadDialogs {

    static final String TAG = DownloadDialogs.class.getSimpleName();

    private static final DialogInterface.OnClickListener defaultClickListener = new DefaultClickListener();
    private static final DefaultDismissCallback defaultDismissCallback = new DefaultDismissCallback();

    private DownloadDialogs() {
    }

    public static aa createNotSupportedDialog(Context context) {
        ab builder = new ab(context);
        builder.b(R.string.youtubeNotSupportedDialogSummary);
        builder.a(R.string.okButton, defaultClickListener);
        return builder.b();
    }

    public static aa createNewVersionDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        Resources resources = context.getResources();
        ab builder = new ab(context);
        // An icon id of -1 means the title is shown without an icon.
        applyTitleAndIcon(builder, resources.getString(R.string.newAppVersionDialogTitle), -1);
        builder.b(R.string.newAppVersionDialogSummary);
        builder.a(R.string.newAppVersionDialogPositiveButton, confirmListener);
        builder.b(R.string.newAppVersionDialogNegativeButton, defaultClickListener);
        return builder.b();
    }

    public static aa createDeleteConfirmDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        Resources resources = context.getResources();
        String summary = resources.getString(R.string.deleteConfirmDialogSummary);
        ab builder = new ab(context);
        applyTitleAndIcon(builder, resources.getString(R.string.confirmDialogTitle), -1);
        builder.b(summary);
        builder.a(R.string.deleteButton, confirmListener);
        builder.b(R.string.noButton, defaultClickListener);
        return builder.b();
    }

    public static aa createAddDownloadDialog(Activity activity) {
        // Empty name and URL leave both fields blank unless the URL-derived name fills one in.
        return createAddDownloadDialogForNameAndUrl(activity, "", "");
    }

    public static aa createAddDownloadDialogForUrl(Activity activity, String url) {
        return createAddDownloadDialogForNameAndUrl(activity, "", url);
    }

    public static aa createAddDownloadDialogForNameAndUrl(Activity activity, String fileName, String url) {
        // -1 means no icon; only the callback variant below shows one.
        return buildAddDownloadDialog(activity, -1, fileName, url, defaultDismissCallback);
    }

    public static aa createAddDownloadDialogWithCallback(Activity activity, String url, DismissCallback dismissCallback) {
        // The name derived from the URL may come back empty, which buildAddDownloadDialog handles.
        String fileName = DownloadFileNames.getFileName(url);
        return buildAddDownloadDialog(activity, R.drawable.ic_launcher_vd, fileName, url, dismissCallback);
    }

    private static aa buildAddDownloadDialog(Activity activity, int drawableId,
                                                    String fileName, String url, DismissCallback dismissCallback) {
        AddDownloadDialogBuilder builder = new AddDownloadDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_add_download, null);
        EditText fileNameField = (EditText)dialogView.findViewById(R.id.filename);
        EditText urlField = (EditText)dialogView.findViewById(R.id.url);

        // An empty or null name falls back to a sanitized name derived from the URL.
        if (fileName == null || fileName.length() == 0) {
            fileName = FileNameUtil.sanitize(FileNameUtils.fromUrl(url));
        }

        fileNameField.setText(fileName == null?"":fileName);
        urlField.setText(url == null?"":url);

        applyTitleAndIcon(builder, activity.getResources().getString(R.string.addDownloadDialogTitle), drawableId);
        // Setting the dismiss listener goes through the builder override, so it runs after the
        // keyboard-hiding listener.
        builder.b(dialogView);
        builder.a(new DismissCallbackListener(dismissCallback));
        builder.a(R.string.addDownloadDialogPositiveButton, new AddDownloadClickListener(fileNameField, activity, urlField, dismissCallback));
        builder.a(new EmptyClickListener());
        builder.b(R.string.addDownloadDialogNegativeButton, new CancelClickListener(dismissCallback));

        aa dialog = builder.b();
        // The extra button's click handler can only be attached once the dialog is shown and its
        // buttons exist.
        dialog.setOnShowListener(new DialogShowListener(dialog, activity, urlField, dismissCallback));
        return dialog;
    }

    public static aa createMediaSelectionDialog(Activity activity, MasterPlaylist master, MediaSelectionCallback listener) {
        // Dialog items are shown in the order of this list, and ListClickListener maps the chosen
        // index back into it.
        List mediaList = PlaylistParser.getMediaEntries(master);

        ab builder = new ab(activity);
        ListClickListener clickListener = new ListClickListener(mediaList, listener);
        builder.a(R.string.m3u8SelectMediaListDialogTitle);
        CharSequence[] itemNames = new CharSequence[mediaList.size()];
        for(int i = 0; i < mediaList.size(); i++) {
            itemNames[i] = ((MediaEntry)mediaList.get(i)).name;
        }
        builder.b(itemNames, clickListener);
        builder.a(R.string.m3u8SelectMediaListDialogPositiveButton, clickListener);
        builder.b(R.string.m3u8SelectMediaListDialogNegativeButton, clickListener);

        return builder.b();
    }

    private static void applyTitleAndIcon(ab builder, String title, int iconId) {
        // Without a title the icon is skipped too.
        if (title != null) {
            builder.a(title);
            if (iconId != -1) {
                builder.c(iconId);
            }
        }
    }
}
