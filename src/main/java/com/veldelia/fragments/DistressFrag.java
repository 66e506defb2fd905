/*
 * Lets the user build a list of distress contacts, picked from the phone's contacts, plus a police
 * number, and saves them on the server. On creation it loads the stored list. Picking a contact
 * adds an editable row, and register checks the form, collects the rows and saves them. The
 * registering flag tells onSuccess whether an answer belongs to the save, which closes the screen,
 * or to the load, which fills the rows; in both cases the answer is kept in the preferences.
 */
package com.veldelia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.apis.models.Contact;
import com.veldelia.apis.models.ContactsPayload;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.PermissionHelper;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The distress contacts and the police number that DistressActivity calls or texts. Contacts come
 * from the phone's contacts; both are saved on the server and kept in the preferences.
 */
public class DistressFrag extends BaseFragment {

    public static final String TAG = DistressFrag.class.getName();

    /**
     * Used for both the contacts permission (PermissionHelper asks with 13) and the contact picker.
     */
    private final int contactsRequestCode = 13;

    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.contact_list_ll)
    LinearLayout contactListLl;
    @BindView(R.id.progress_ll)
    FrameLayout progressLL;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.police_input_layout)
    TextInputLayout policeInputL;
    @BindView(R.id.police_no_et)
    EditText policeET;

    /**
     * Kept from onCreateView so that rows can be inflated later, when a contact is picked or the
     * stored list arrives.
     */
    private LayoutInflater inflater;
    /**
     * True only from the save request until its answer or a bad response arrives.
     */
    private boolean registering;

    public static DistressFrag newInstance() {
        return new DistressFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Distress");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.frag_distress, container, false);
        initViews(view);
        // The answer reaches onSuccess or onBadResponse; with registering still false, onSuccess
        // fills the form from the stored contacts.
        enqueueCall(RestClient.getInstance(activity).getDistress());
        return view;
    }

    private void addContactRow(String name, String mobile) {
        View row = inflater.inflate(R.layout.item_distress_contact, contactListLl, false);
        ((EditText) row.findViewById(R.id.contact_name_et)).setText(name);
        ((EditText) row.findViewById(R.id.contact_mobile_et)).setText(mobile);
        contactListLl.addView(row);
    }

    @OnClick(R.id.plus_img)
    public void plusClick(View view) {
        // Opens the picker at once when the permission is already held; otherwise the permission
        // answer arrives in onRequestPermissionsResult.
        if (PermissionHelper.checkContactsPermission(activity, this)) {
            pickContact();
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, contactsRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. A denied or empty result leaves the picker closed.
        if (requestCode == contactsRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // contactListLl is null once the view is gone, so a result that arrives after that is
        // dropped.
        if (requestCode != contactsRequestCode || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || contactListLl == null) return;

        // Columns are read by index in this order: 0 is the name and 1 is the number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = activity.getContentResolver().query(data.getData(), projection, null, null, null);
        if (cursor != null) {
            // Only the first row of the picked entry is read. The scroll view then moves down to
            // show the new row at the end of the list.
            if (cursor.moveToFirst()) {
                addContactRow(cursor.getString(0), cursor.getString(1));
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }

    @OnClick(R.id.register)
    public void registerClick(View view) {
        policeInputL.setError(null);
        String policeNumber = policeET.getText().toString().trim();
        if (TextUtils.isEmpty(policeNumber)) {
            policeInputL.setError("Please provide police number");
            policeET.requestFocus();
            return;
        }
        if (!checkbox.isChecked()) {
            AppUtils.showToast(activity, "Please allow calls and messages to your contacts in distress.");
            return;
        }

        // Rows without a number are left out; the order of the rows is the contacts' priority.
        ArrayList<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < contactListLl.getChildCount(); i++) {
            View row = contactListLl.getChildAt(i);
            String mobile = ((EditText) row.findViewById(R.id.contact_mobile_et)).getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) continue;
            Contact contact = new Contact();
            contact.setName(((EditText) row.findViewById(R.id.contact_name_et)).getText().toString().trim());
            contact.setMobile(mobile);
            // Priority counts only the kept rows, starting at 1: rows A (number), B (no number)
            // and C (number) give A priority 1 and C priority 2.
            contact.setPriority(contacts.size() + 1);
            contacts.add(contact);
        }
        ContactsPayload payload = new ContactsPayload();
        payload.setList(contacts);
        payload.setPoliceNumber(policeNumber);
        // Set before the call so that onSuccess treats the answer as the save.
        registering = true;
        enqueueCall(RestClient.getInstance(activity).saveDistress(payload));
    }

    /**
     * Both the load and the save answer with the stored contacts, which are kept for
     * DistressActivity and shown; a save also closes the screen.
     */
    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        if (data instanceof PoliceResponse) {
            PoliceResponse policeResponse = (PoliceResponse) data;
            AppPreferences.getInstance(activity).saveDistressBody(policeResponse);
            // After a save the rows are not redrawn; the answer is stored and the screen closes.
            if (registering) {
                registering = false;
                AppUtils.showToast(activity, "Distress contacts saved");
                activity.onBackPressed();
                return;
            }
            // The load can answer after the view is gone.
            if (contactListLl == null) return;
            // Rows are replaced rather than appended, so a repeated load does not double them.
            contactListLl.removeAllViews();
            if (policeResponse.getList() != null) {
                for (Contact contact : policeResponse.getList()) {
                    addContactRow(contact.getName(), contact.getMobile());
                }
                // The consent box is checked when contacts were saved before. With a null list the
                // rows stay empty and the box keeps its state.
                checkbox.setChecked(policeResponse.getList().size() > 0);
            }
            policeET.setText(policeResponse.getPoliceNumber());
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Reset so that a later load answer is not taken for the save.
        registering = false;
        AppUtils.showErrorResponse(response);
    }
}
