/*
 * Collects the first sign-up fields and passes them on once they pass validation.
 * onActivityCreated caches the host LandingActivity, then sets up the toolbar, finds the views and
 * wires the clicks, in that order, since the listeners need the view fields. Tapping the date
 * field opens a DatePickerDialog; its callback writes the picked date into dob and shows it
 * formatted. Tapping next runs checkValidation, which builds a User from the trimmed texts and
 * hands it to LandingActivity.showSignupSecondFragment.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.LandingActivity;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.webservice.model.User;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.utility.ActivityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * First sign-up step: name, email, date of birth and password. Next hands them on in a User to
 * SignUpSecondFragment, which sends them together with its own fields.
 */
@SuppressLint("ValidFragment")
public class SignUpFirstFragment extends AAAFragment implements IFragment {

    public static final String FRAGMENT_NAME = "SignUpFirstFragment";
    private LandingActivity landingActivity;
    /**
     * The layout inflated in onCreateView. setupControlReferences looks every control up in it, so
     * it must be set before onActivityCreated runs.
     */
    private View view;
    private EditText etFirstName, etLastName, etEmail, etPassword;
    /**
     * tvDob is a TextView, not an EditText, so its text changes only through the picker callback.
     * An empty text means no date has been picked yet.
     */
    private TextView tvDob, tvNext;
    /**
     * The picker last shown, or null before the first tap. It is kept so that a second tap can
     * dismiss it before a new one is built.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Starts at today and holds the last picked date, so the picker reopens on it.
     */
    private Calendar dob = Calendar.getInstance();
    /**
     * The service takes the date of birth as day-month-year, for example "05-03-1990".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    public static SignUpFirstFragment newInstance() {
        SignUpFirstFragment signUpFirstFragment = new SignUpFirstFragment();
        return signUpFirstFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_sign_up_first, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is LandingActivity. The toolbar setup and the date picker both
        // use this reference.
        landingActivity = (LandingActivity) getActivity();
        setupToolbar();
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
        // Looks the controls up in the view kept from onCreateView, so this must run after
        // inflation and before attachEventListeners.
        etFirstName = (EditText) view.findViewById(R.id.f_sign_up_first_et_first_name);
        etLastName = (EditText) view.findViewById(R.id.f_sign_up_first_et_last_name);
        etEmail = (EditText) view.findViewById(R.id.f_sign_up_first_et_email);
        tvDob = (TextView) view.findViewById(R.id.f_sign_up_first_tv_dob);
        etPassword = (EditText) view.findViewById(R.id.f_sign_up_first_et_password);
        tvNext = (TextView) view.findViewById(R.id.f_sign_up_first_tv_next);
    }

    @Override
    public void attachEventListeners() {
        tvDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
    }

    @Override
    public void setupToolbar() {
        // The landing and login screens hide the toolbar and the status bar, so both are shown
        // again here. Back goes through the activity's back press.
        ActivityUtil.showWithStatusbar(landingActivity);
        SexToolbar sexToolbar = landingActivity.getToolbar();
        sexToolbar.reset();
        sexToolbar.getToolbar().setVisibility(View.VISIBLE);
        sexToolbar.setLeftIcon(R.mipmap.ic_back);
        sexToolbar.setTitle(getString(R.string.sign_up));
        sexToolbar.setInterface(new SexToolbar.IClick() {
            @Override
            public void onLeftClick() {
                landingActivity.onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    /**
     * Builds a fresh picker on every tap instead of reusing one. It is seeded from dob, so it
     * opens on the last picked date, or on today the first time.
     */
    private void showDatePickerDialog() {
        // Dismisses any existing picker first, so only one dialog is open at a time.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        // The listener receives the month counted from 0, as Calendar uses it, so it is stored
        // unchanged. For example, picking 5 March 1990 passes month 2 and shows "05-03-1990".
        datePickerDialog = new DatePickerDialog(landingActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                dob.set(Calendar.YEAR, year);
                dob.set(Calendar.MONTH, month);
                dob.set(Calendar.DAY_OF_MONTH, day);

                // The date is kept in the view only as formatted text. checkValidation later reads
                // it back from this text, not from dob.
                tvDob.setText(simpleDateFormat.format(dob.getTime()));
            }
        }, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));

        // latest selectable date is the end of today
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Dates after today are disabled in the picker, so a future date of birth can't be chosen.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void checkValidation() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows at a
        // time.
        if (etFirstName.getText().toString().trim().isEmpty()) {
            Toast.makeText(landingActivity, "Please enter first name", Toast.LENGTH_LONG).show();
        } else if (etLastName.getText().toString().trim().isEmpty()) {
            Toast.makeText(landingActivity, "Please enter last name", Toast.LENGTH_LONG).show();
        } else if (etEmail.getText().toString().trim().isEmpty()) {
            Toast.makeText(landingActivity, "Please enter email id", Toast.LENGTH_LONG).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
            Toast.makeText(landingActivity, "Please enter valid email id", Toast.LENGTH_LONG).show();
        } else if (tvDob.getText().toString().trim().isEmpty()) {
            Toast.makeText(landingActivity, "Please select date of birth", Toast.LENGTH_LONG).show();
        } else if (etPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(landingActivity, "Please enter password", Toast.LENGTH_LONG).show();
        } else {
            // Reached only when every check passes. The User carries just these five fields into
            // the next step.
            User user = new User();
            user.setFirstName(etFirstName.getText().toString().trim());
            user.setLastName(etLastName.getText().toString().trim());
            user.setEmailID(etEmail.getText().toString().trim());
            // The date goes on as the displayed dd-MM-yyyy text.
            user.setDateOfBirth(tvDob.getText().toString().trim());
            user.setPassword(etPassword.getText().toString().trim());

            landingActivity.showSignupSecondFragment(user);
        }
    }
}
