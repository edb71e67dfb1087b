/*
 * Static factories for the app's alert dialogs: a notice, a new-version prompt, a delete
 * confirmation, the add-download form and a picker for the streams of a master playlist. All
 * add-download variants end in buildAddDownloadDialog, which wires the form's fields to the
 * listener classes of this package. A URL resolved to a master playlist comes back here through
 * createMediaSelectionDialog. Titles and optional icons are set by applyTitleAndIcon, where -1
 * means no icon.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.playlist.MediaEntry;
import valnonix.apps.vd.playlist.PlaylistParser;
import valnonix.apps.vd.util.DownloadFileNames;

public class DownloadDialogs {

    static final String TAG = DownloadDialogs.class.getSimpleName();

    /**
     * Shared, stateless handlers; the same instances serve every dialog.
     */
    private static final DialogInterface.OnClickListener defaultClickListener = new DefaultClickListener();
    private static final DefaultDismissCallback defaultDismissCallback = new DefaultDismissCallback();

    private DownloadDialogs() {
    }

    public static AlertDialog createNotSupportedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.youtubeNotSupportedDialogSummary);
        builder.setPositiveButton(R.string.okButton, defaultClickListener);
        return builder.create();
    }

    /**
     * The confirm listener runs on the positive button; the negative button only closes the
     * dialog.
     */
    public static AlertDialog createNewVersionDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        Resources resources = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        applyTitleAndIcon(builder, resources.getString(R.string.newAppVersionDialogTitle), -1);
        builder.setMessage(R.string.newAppVersionDialogSummary);
        builder.setPositiveButton(R.string.newAppVersionDialogPositiveButton, confirmListener);
        builder.setNegativeButton(R.string.newAppVersionDialogNegativeButton, defaultClickListener);
        return builder.create();
    }

    public static AlertDialog createDeleteConfirmDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        Resources resources = context.getResources();
        String summary = resources.getString(R.string.deleteConfirmDialogSummary);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        applyTitleAndIcon(builder, resources.getString(R.string.confirmDialogTitle), -1);
        builder.setMessage(summary);
        builder.setPositiveButton(R.string.deleteButton, confirmListener);
        builder.setNegativeButton(R.string.noButton, defaultClickListener);
        return builder.create();
    }

    public static AlertDialog createAddDownloadDialog(Activity activity) {
        return createAddDownloadDialogForNameAndUrl(activity, "", "");
    }

    public static AlertDialog createAddDownloadDialogForUrl(Activity activity, String url) {
        return createAddDownloadDialogForNameAndUrl(activity, "", url);
    }

    /**
     * An empty name makes buildAddDownloadDialog ask DownloadFileNames for one derived from the
     * URL.
     */
    public static AlertDialog createAddDownloadDialogForNameAndUrl(Activity activity, String fileName, String url) {
        return buildAddDownloadDialog(activity, -1, fileName, url, defaultDismissCallback);
    }

    public static AlertDialog createAddDownloadDialogWithCallback(Activity activity, String url, DismissCallback dismissCallback) {
        // Derives the name here and, unlike the other add-download variants, shows the launcher
        // icon and reports dismissal to the given callback.
        String fileName = DownloadFileNames.getFileName(url);
        return buildAddDownloadDialog(activity, R.drawable.ic_launcher_vd, fileName, url, dismissCallback);
    }

    private static AlertDialog buildAddDownloadDialog(Activity activity, int drawableId,
                                                    String fileName, String url, DismissCallback dismissCallback) {
        AddDownloadDialogBuilder builder = new AddDownloadDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_add_download, null);
        EditText fileNameField = (EditText)dialogView.findViewById(R.id.filename);
        EditText urlField = (EditText)dialogView.findViewById(R.id.url);

        // A null or empty name is replaced by one derived from the URL; nulls end up as empty text
        // in the fields.
        if (fileName == null || fileName.length() == 0) {
            fileName = DownloadFileNames.getFileName(url);
        }

        fileNameField.setText(fileName == null?"":fileName);
        urlField.setText(url == null?"":url);

        applyTitleAndIcon(builder, activity.getResources().getString(R.string.addDownloadDialogTitle), drawableId);
        builder.setView(dialogView);
        // Goes to AddDownloadDialogBuilder's override, so it is stored and called by
        // HideOnDismissListener after the keyboard is hidden.
        builder.setOnDismissListener(new DismissCallbackListener(dismissCallback));
        builder.setPositiveButton(R.string.addDownloadDialogPositiveButton, new AddDownloadClickListener(fileNameField, activity, urlField, dismissCallback));
        // The neutral button needs a listener here to be created; its real handler is set by
        // DialogShowListener once the dialog is shown.
        builder.setNeutralButton(R.string.addDownloadDialogNeutralButton, new EmptyClickListener());
        builder.setNegativeButton(R.string.addDownloadDialogNegativeButton, new CancelClickListener(dismissCallback));

        AlertDialog dialog = builder.create();
        // Set on the built dialog, not the builder, because the listener needs the dialog to reach
        // its neutral button.
        dialog.setOnShowListener(new DialogShowListener(dialog, activity, urlField, dismissCallback));
        return dialog;
    }

    public static AlertDialog createMediaSelectionDialog(Activity activity, MasterPlaylist master, MediaSelectionCallback listener) {
        List mediaList = PlaylistParser.getMediaEntries(master);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ListClickListener clickListener = new ListClickListener(mediaList, listener);
        builder.setTitle(R.string.m3u8SelectMediaListDialogTitle);
        // Labels come from each entry's name in list order, so a row index maps straight to
        // mediaList.
        CharSequence[] itemNames = new CharSequence[mediaList.size()];
        for(int i = 0; i < mediaList.size(); i++) {
            itemNames[i] = ((MediaEntry)mediaList.get(i)).name;
        }
        // Row 0 is preselected, matching ListClickListener's starting index; one listener handles
        // taps on rows and on both buttons.
        builder.setSingleChoiceItems(itemNames, 0, clickListener);
        builder.setPositiveButton(R.string.m3u8SelectMediaListDialogPositiveButton, clickListener);
        builder.setNegativeButton(R.string.m3u8SelectMediaListDialogNegativeButton, clickListener);

        return builder.create();
    }

    private static void applyTitleAndIcon(AlertDialog.Builder builder, String title, int iconId) {
        // A null title skips the icon too; iconId -1 sets the title alone.
        if (title != null) {
            builder.setTitle(title);
            if (iconId != -1) {
                builder.setIcon(iconId);
            }
        }
    }
}
