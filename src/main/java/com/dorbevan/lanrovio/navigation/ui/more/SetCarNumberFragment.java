/*
 * Shows and edits the stored plate and energy type. onViewCreated splits the saved plate into its
 * first character, shown on the province button, and the rest, shown in the text field, and it
 * marks the saved car type. Clicks go through onViewClicked: the province button opens
 * ProvincePicker, the three type buttons change carType, and save checks the province and number
 * before it writes both through CarSettings and leaves. Leaving pops the fragment off
 * NaviActivity's container, or falls back to the activity's back handling in any other activity.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;

import java.util.regex.Pattern;

/**
 * 车牌号设置: the plate's province (picked from ProvincePicker), its remaining characters and the
 * car's energy type, used to avoid driving restrictions when routes are planned.
 */
public class SetCarNumberFragment extends BasePresenterFragment<CarNumberContract.Callback, CarNumberPresenter>
        implements CarNumberContract.Callback {
    /**
     * City letter then five (fuel) or six (new energy) letters or digits, e.g. "A12345".
     */
    private static final Pattern PLATE = Pattern.compile("[A-Za-z][A-Za-z0-9]{5,6}");

    Button btProvinceName;
    EditText etCarNumber;
    MaterialImageView ivArrow;
    TextView btnSaveCarNumber;
    Button btnOil;
    Button btnElec;
    Button btnMix;

    private Unbinder unbinder;
    /**
     * Energy type last chosen through selectCarType; it starts from the stored preference in
     * onViewCreated and is what save writes.
     */
    private CarType carType;

    @Override
    protected CarNumberPresenter createPresenter() {
        return new CarNumberPresenter();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_set_car_number, container, false);
        // The Unbinder is kept so onDestroyView can release the view bindings when the view goes
        // away while the fragment lives on.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String carNumber = BasePrefProvider.getCarNumber(getContext());
        if (!TextUtils.isEmpty(carNumber)) {
            // A stored plate of n characters puts character 0 on the province button and
            // characters 1 to n-1 in the field; a one-character value leaves the field empty.
            btProvinceName.setText(carNumber.substring(0, 1));
            etCarNumber.setText(carNumber.substring(1));
        }
        // This runs even when no plate is stored, so the type buttons always show the saved energy
        // type.
        selectCarType(BasePrefProvider.getCarType(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the reference makes a repeated onDestroyView skip a second unbind, which
            // would throw "Bindings already cleared".
            unbinder = null;
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.bt_province_name) {
            // The picker receives the current province text, and onSelect writes the picked
            // province back to the button; a dismissal without a pick leaves the button unchanged.
            ProvincePicker.getInstance(getActivity()).showProvinceDialog(getActivity(),
                    btProvinceName.getText().toString(), new ProvincePicker.ProvinceListener() {
                        @Override
                        public void onPickerDismissed() {
                        }

                        @Override
                        public void onSelect(String province) {
                            btProvinceName.setText(province);
                        }
                    });
        } else if (id == R.id.btn_oil) {
            selectCarType(CarType.OIL_CAR);
        } else if (id == R.id.btn_elec) {
            selectCarType(CarType.NEW_ENERGY_CAR);
        } else if (id == R.id.btn_mix) {
            selectCarType(CarType.MIX_CAR);
        } else if (id == R.id.tv_save) {
            save();
        } else if (id == R.id.iv_back) {
            close();
        }
    }

    private void selectCarType(CarType type) {
        // For the three known types exactly one button ends up selected; any other value, null
        // included, leaves all three unselected while carType still takes it.
        carType = type;
        btnOil.setSelected(type == CarType.OIL_CAR);
        btnElec.setSelected(type == CarType.NEW_ENERGY_CAR);
        btnMix.setSelected(type == CarType.MIX_CAR);
    }

    private void save() {
        String province = btProvinceName.getText().toString();
        String number = etCarNumber.getText().toString().trim();
        // The trimmed number must match the whole pattern: "A12345" (6 chars) and "A123456" (7)
        // pass, "12345A" fails on its first char, and "A1234" is too short. An empty province also
        // fails.
        if (TextUtils.isEmpty(province) || !PLATE.matcher(number).matches()) {
            Toast.makeText(getContext(), R.string.car_number_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The plate and the type are written only after the check passes, and the page closes only
        // after both writes.
        CarSettings.setLicenseNumber(getContext(), province, number);
        CarSettings.setCarEnergyType(getContext(), carType);
        close();
    }

    private void close() {
        if (getActivity() instanceof NaviActivity) {
            ((NaviActivity) getActivity()).getFragmentContainer().popFragment();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * These Callback methods are empty, so presenter and voice text calls have no effect on this
     * page.
     */
    @Override
    public void setPresenter(CarNumberContract.Tag presenter) {
    }

    @Override
    public void setInputText(String text) {
    }

    @Override
    public void setOutputText(String text) {
    }
}
