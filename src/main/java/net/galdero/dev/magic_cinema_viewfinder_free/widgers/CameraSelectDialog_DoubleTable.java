/*
 * Shows a camera picker as two lists: picking a group fills the second list with that group's
 * models, and picking a model reports its index in the cameras string array and closes the dialog.
 * parseGroups splits the flat cameras array into groups by recording where each group starts in
 * groupLeadIndexes. convertIntoMenuPositions and compileCameraID use those offsets to turn a flat
 * index into a group and model pair and back again. When UserStatus.adsOff is set, a custom-sensor
 * group is added last and is reported as index cameras.length.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.galdero.dev.magic_cinema_viewfinder_free.MenuWithSelectedItemAdapter;
import net.galdero.dev.magic_cinema_viewfinder_free.PrefsHelper;
import net.galdero.dev.magic_cinema_viewfinder_free.R;
import net.galdero.dev.magic_cinema_viewfinder_free.UserStatus;

public class CameraSelectDialog_DoubleTable extends AppCompatDialog {

    /**
     * Both adapters are built once in the constructor; later changes go through clear, insert and
     * setPreselection on them, not new adapters.
     */
    MenuWithSelectedItemAdapter menuGroupsAdapter;
    MenuWithSelectedItemAdapter menuModelsAdapter;
    ListView listModels;

    /**
     * Positions within the two lists; currentModelPosition is set to -1 when the shown group is
     * not the one that held the starting camera.
     */
    private int currentGroupPosition = 0;
    private int currentModelPosition = 0;

    /**
     * The starting group and model are kept so that going back to that group highlights the
     * starting model again.
     */
    private int preSelectedGroupPosition;



    private List<String> groupsNamesArrayList = new ArrayList<>();
    private List<String> modelsNamesArrayList = new ArrayList<>();
    private String[] cameras = new String[0];
    private int preSelectedModelPosition = 0;
    /**
     * Index in cameras of the first entry of each group. Group i covers groupLeadIndexes[i] up to,
     * but not including, groupLeadIndexes[i+1], and the last group runs to the end of the array.
     */
    private int[] groupLeadIndexes;

    /**
     * Held weakly and read through get() in parseGroups, which runs only during construction while
     * the caller's context is still alive.
     */
    private WeakReference<Context> context;

    /**
     * cameraSelected gets an index into the cameras array; setCustomSensorSize is called with
     * cameras.length when the custom entry is picked.
     */
    public interface OnCameraSelectedListener {
        void cameraSelected(int cameraID);

        /**
         * @param sensorPos - camera index in the list of cameras
         * */
        void setCustomSensorSize(int sensorPos);
    }

    /**
     * preselectedCameraIndex uses the same numbering as cameraSelected, so cameras.length opens
     * the dialog on the custom entry.
     */
    public CameraSelectDialog_DoubleTable(Context pcontext, String title, int preselectedCameraIndex, final OnCameraSelectedListener listener) {
        super(pcontext, R.style.MyDialog_SmallerHeight);
        final CameraSelectDialog_DoubleTable dialog = this;

        setContentView(R.layout.cam_select_layout_double_table);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        getWindow().setAttributes(params);

        setTitle(title);
        setCancelable(true);
            this.context = new WeakReference<>(pcontext);

            final Locale myLocale = Locale.getDefault();
            // The default locale is set to English while the dialog is open, and restored however
            // it closes.
            Locale.setDefault(Locale.ENGLISH);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    Locale.setDefault(myLocale);
                }
            });

            final ListView listGroups = (ListView) findViewById(R.id.camGroupSelectView);
            listModels = (ListView) findViewById(R.id.camModelSelectView);

            // The flat list of all models, with groups stored one after another in order; every
            // group lookup in this class indexes into it.
            cameras = pcontext.getResources().getStringArray(R.array.cameras);

            Log.d("CAM", Arrays.toString(cameras));
            for (int i = 0; i < cameras.length; i++) {
                Log.d("CAM", cameras[i] + ", ");
            }


            // parseGroups reads cameras, so cameras must be loaded before this call.
            groupsNamesArrayList = parseGroups();

            // Appending after parseGroups makes the custom entry the last group, so it has no slot
            // in groupLeadIndexes. The index checks against groupsNamesArrayList.size() - 1 rely
            // on this position.
            if (UserStatus.adsOff) {
                SharedPreferences prefs = pcontext.getSharedPreferences(
                                                            "MY_PREFS", 0);

                DecimalFormat df = new DecimalFormat("#.#");
                PrefsHelper prefsHelper = new PrefsHelper(prefs);

                // "#.#" keeps at most one decimal place; for example, a stored width of 0.0236
                // becomes 23.6 and 0.024 becomes "24".
                String customSensorSize = df.format(1000 * prefsHelper.getCustomSensorWidth()) + " x " +
                          df.format(1000 * prefsHelper.getCustomSensorHeight());

                groupsNamesArrayList.add(pcontext.getString(R.string.custom_sensor) + " " + customSensorSize);
            }


            // Needs groupLeadIndexes and the final group list, so it has to run after parseGroups
            // and after the custom entry is added.
            convertIntoMenuPositions(preselectedCameraIndex);
            preSelectedGroupPosition = currentGroupPosition;
            preSelectedModelPosition = currentModelPosition;

            menuGroupsAdapter = new MenuWithSelectedItemAdapter(pcontext, groupsNamesArrayList, currentGroupPosition);
            menuModelsAdapter = new MenuWithSelectedItemAdapter(pcontext, modelsNamesArrayList, currentModelPosition);


                listGroups.setAdapter(menuGroupsAdapter);
                listModels.setAdapter(menuModelsAdapter);

                // Fills the models list for the starting group. The adapter was created from an
                // empty list, so nothing shows until this runs.
                updateModelsListAsPerGroup();

                // scroll to selected lists
                listGroups.post(new Runnable() {
                    @Override
                    public void run() {
                        listGroups.smoothScrollToPosition(currentGroupPosition);
                    }
                });

                listGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
                        // Picking the custom entry reports cameras.length as the sensor index. The
                        // code then carries on into the normal selection path, which clears the
                        // models list.
                        if (UserStatus.adsOff &&  groupPosition == groupsNamesArrayList.size() - 1) {
                            listener.setCustomSensorSize(cameras.length);
                            Locale.setDefault(myLocale);
                            dialog.cancel();
                        }
                        // The model position resets to 0, but updateModelsListAsPerGroup then
                        // replaces it with the starting model or -1, depending on the group.
                        currentGroupPosition = groupPosition;
                        currentModelPosition = 0;
                        updateModelsListAsPerGroup();
                        menuGroupsAdapter.setPreselection(currentGroupPosition);

                        menuGroupsAdapter.notifyDataSetChanged();
                    }
                });

                listModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int modelPosition, long id) {
                        // The group comes from the last group click or the starting camera, and
                        // the row comes from this click, so the reported index is that group's
                        // lead index plus the row.
                        listener.cameraSelected(compileCameraID(currentGroupPosition, modelPosition));
                        Locale.setDefault(myLocale);
                        dialog.cancel();
                    }
                });
    }

    /**
     * Sizes the window to 580 x 360 dp, capped at the screen size. For example, at density 2.0
     * this gives 1160 x 720 px, and on a screen 1080 px wide the width becomes 1080.
     */
    @Override
    public void onStart() {
        super.onStart();

        final int SCREEN_SIZE_DP_WIDTH = 580;

        final int SCREEN_SIZE_DP_HEIGHT = 360;
        int width = getRealPixelsFromDP(SCREEN_SIZE_DP_WIDTH);
        int height = getRealPixelsFromDP(SCREEN_SIZE_DP_HEIGHT);

        int heightDisplayed = Resources.getSystem().getDisplayMetrics().heightPixels;
        int widthDisplayed = Resources.getSystem().getDisplayMetrics().widthPixels;

        width = Math.min(width, widthDisplayed);
        height = Math.min(height, heightDisplayed) ;

        (this.getWindow()).setLayout(width, height);
    }

    /**
     * Multiplies by the system display density and truncates the result toward zero; for example,
     * 360 dp at density 2.625 gives 945 px.
     */
    private static int getRealPixelsFromDP(int DP) {
        double dpCoeff = Resources.getSystem().getDisplayMetrics().density;
        if (dpCoeff == 0) {
            throw  new IllegalArgumentException("dpCoeff is zero");
        }
        return (int)(DP * dpCoeff); // density = pixels on dp
    }

    /**
     * Rebuilds the models list for currentGroupPosition by copying that group's slice of cameras.
     * For example, with leads {0, 5, 12} and 20 cameras, group 2 shows entries 12 through 19,
     * which is 8 models.
     */
    private void updateModelsListAsPerGroup() {
        // The custom entry is the last group only when adsOff added it.
        if (UserStatus.adsOff && currentGroupPosition == groupsNamesArrayList.size() - 1) {// custom sensor size
            menuModelsAdapter.clear();
            return;
        }
        int leadIndex, endIndex;
        leadIndex = groupLeadIndexes[currentGroupPosition];
        // The last group has no next lead index, so its slice ends at cameras.length.
        if (currentGroupPosition == groupLeadIndexes.length - 1)
            endIndex = cameras.length;
        else
            endIndex = groupLeadIndexes[currentGroupPosition + 1];
        modelsNamesArrayList = Arrays.asList(Arrays.copyOfRange(cameras, leadIndex, endIndex));

        if (currentGroupPosition == preSelectedGroupPosition) {
            currentModelPosition = preSelectedModelPosition;

            // scroll to view if needed
            listModels.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listModels.smoothScrollToPosition(currentModelPosition);
                }
            }, 100);
        } else
            currentModelPosition = -1;
        menuModelsAdapter.setPreselection(currentModelPosition);

        // The list is cleared and refilled through the adapter, because Arrays.asList returns a
        // fixed-size view that cannot be edited in place.
        menuModelsAdapter.clear();
        for (String s : modelsNamesArrayList)
            menuModelsAdapter.insert(s, menuModelsAdapter.getCount());

        menuModelsAdapter.notifyDataSetChanged();
    }

    /**
     * Fills groupLeadIndexes with indexes of first entry of each group
     * @return names of the camera groups
     */
    private List<String> parseGroups() {
        // Each lead name must appear in cameras, in the same order as the groups. The scan only
        // moves forward, and if a name is not found it runs past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        String[] groupLeadNames = context.get().getResources().getStringArray(R.array.camera_group_lead_names);
        groupLeadIndexes = new int[groupLeadNames.length];
        int listIndex = 0;
        for (int i = 0; i < groupLeadNames.length; i++) {
            while (!groupLeadNames[i].equals(cameras[listIndex])) {
                listIndex++;
            }
            groupLeadIndexes[i] = listIndex;
        }
        // Group names are matched to groupLeadIndexes by position, so camera_group_names and
        // camera_group_lead_names need the same length and order.
        return new ArrayList<>(Arrays.asList(context.get().getResources().getStringArray(R.array.camera_group_names)));
    }

    /**
     *
     * @return index in the cameras array, or its length if the custom sensor entry is chosen
     */
    private int compileCameraID(int groupPosition, int modelPosition) {
        if (UserStatus.adsOff && groupPosition == groupsNamesArrayList.size() - 1) // custom size sensor
            return cameras.length;
        // This reverses convertIntoMenuPositions; for example, with leads {0, 5, 12}, group 1 and
        // row 2 give 5 + 2 = 7.
        return groupLeadIndexes[groupPosition] + modelPosition;
    }

    private void convertIntoMenuPositions(int cameraID) {
        if (cameraID == cameras.length) { // custom sensor size
            currentGroupPosition = groupsNamesArrayList.size() - 1;
            currentModelPosition = 0;
            return;
        }
        // Finds the first group whose lead index is greater than cameraID and steps back one
        // group. With leads {0, 5, 12}, ID 7 stops at i = 2, giving group 1 and model 7 - 5 = 2.
        // ID 14 never breaks, so it falls into the last group as model 2.
        int groupPosition = groupLeadIndexes.length - 1;
        for (int i = 0; i < groupLeadIndexes.length; i++) {
            if (groupLeadIndexes[i] > cameraID) {
                groupPosition = i - 1;
                break;
            }
        }
        currentGroupPosition = groupPosition;
        currentModelPosition = cameraID - groupLeadIndexes[groupPosition];
    }

}
