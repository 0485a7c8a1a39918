/*
 * Builds a screen of 44 buttons and turns a tap on any of them into a call to
 * MainActivity.instancia.selectArt with a fixed index from 0 to 43 and a second argument of 0.
 * onCreateView inflates the layout and registers this fragment as the click listener for every
 * button. It also makes any touch on the scroll view call tratarPesquisa on the same activity
 * instance. onClick then maps the tapped view's id to its index. Both paths use the static
 * MainActivity.instancia, so that field must be set before the user can tap or scroll here.
 */
package com.velvalin.codigocivil.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.velvalin.codigocivil.R;
import com.velvalin.codigocivil.activitys.MainActivity;

/**
 * A single listener handles every button, so the only link between a button and its index is the
 * case label in onClick.
 */
public class HomeCCFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself. Passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_home_c_c, container, false);

        // Each id registered here needs a matching case in onClick. An id registered without one
        // falls into default, so tapping it does nothing and raises no error.
        view.findViewById(R.id.botaoT1).setOnClickListener(this);
        view.findViewById(R.id.botaoT2).setOnClickListener(this);
        view.findViewById(R.id.botaoT3).setOnClickListener(this);

        view.findViewById(R.id.botaoT21).setOnClickListener(this);

        view.findViewById(R.id.botaoT31).setOnClickListener(this);
        view.findViewById(R.id.botaoT32).setOnClickListener(this);
        view.findViewById(R.id.botaoT33).setOnClickListener(this);
        view.findViewById(R.id.botaoT34).setOnClickListener(this);
        view.findViewById(R.id.botaoT35).setOnClickListener(this);

        view.findViewById(R.id.botao2T1).setOnClickListener(this);
        view.findViewById(R.id.botao2T2).setOnClickListener(this);
        view.findViewById(R.id.botao2T3).setOnClickListener(this);
        view.findViewById(R.id.botao2T4).setOnClickListener(this);
        view.findViewById(R.id.botao2T5).setOnClickListener(this);
        view.findViewById(R.id.botao2T6).setOnClickListener(this);
        view.findViewById(R.id.botao2T7).setOnClickListener(this);
        view.findViewById(R.id.botao2T8).setOnClickListener(this);
        view.findViewById(R.id.botao2T9).setOnClickListener(this);
        view.findViewById(R.id.botao2T10).setOnClickListener(this);

        view.findViewById(R.id.botao2T21).setOnClickListener(this);
        // botao2T21A sits between 2T21 and 2T22 and takes index 20. Every button after it is
        // therefore one higher than a count of the numbered 2T2x buttons alone would give.
        view.findViewById(R.id.botao2T21A).setOnClickListener(this);
        view.findViewById(R.id.botao2T22).setOnClickListener(this);
        view.findViewById(R.id.botao2T23).setOnClickListener(this);
        view.findViewById(R.id.botao2T24).setOnClickListener(this);

        view.findViewById(R.id.botao2T31).setOnClickListener(this);
        view.findViewById(R.id.botao2T32).setOnClickListener(this);
        view.findViewById(R.id.botao2T33).setOnClickListener(this);
        view.findViewById(R.id.botao2T34).setOnClickListener(this);
        view.findViewById(R.id.botao2T35).setOnClickListener(this);
        view.findViewById(R.id.botao2T36).setOnClickListener(this);
        view.findViewById(R.id.botao2T37).setOnClickListener(this);
        view.findViewById(R.id.botao2T38).setOnClickListener(this);
        view.findViewById(R.id.botao2T39).setOnClickListener(this);
        view.findViewById(R.id.botao2T310).setOnClickListener(this);
        view.findViewById(R.id.botao2T311).setOnClickListener(this);

        view.findViewById(R.id.botao2T41).setOnClickListener(this);
        view.findViewById(R.id.botao2T42).setOnClickListener(this);
        view.findViewById(R.id.botao2T43).setOnClickListener(this);
        view.findViewById(R.id.botao2T44).setOnClickListener(this);

        view.findViewById(R.id.botao2T51).setOnClickListener(this);
        view.findViewById(R.id.botao2T52).setOnClickListener(this);
        view.findViewById(R.id.botao2T53).setOnClickListener(this);
        view.findViewById(R.id.botao2T54).setOnClickListener(this);

        // botao2TU is the last button registered and maps to the highest index, 43.
        view.findViewById(R.id.botao2TU).setOnClickListener(this);

        ScrollView scrollView = view.findViewById(R.id.scrollViewCC);
        // The listener runs on every touch event of a gesture (down, each move, up), so
        // tratarPesquisa can be called many times while the user scrolls.
        scrollView.setOnTouchListener((v, event) -> {
            MainActivity.instancia.tratarPesquisa();
            // Returning false leaves the event unconsumed, so the ScrollView still receives it and
            // scrolls normally. Returning true would block scrolling.
            return false;
        });

        return view;
    }

    @Override
    public void onClick(View view) {

        // Switch case labels must be constant expressions, so this form depends on the generated
        // R.id fields being final constants.
        switch (view.getId()) {

            // The indices follow the order in which the buttons are registered: the first group of
            // nine takes 0 to 8, and botao2T1 starts at 9.
            case R.id.botaoT1:
                MainActivity.instancia.selectArt(0, 0);
                break;

            case R.id.botaoT2:
                MainActivity.instancia.selectArt(1, 0);
                break;

            case R.id.botaoT3:
                MainActivity.instancia.selectArt(2, 0);
                break;

            case R.id.botaoT21:
                MainActivity.instancia.selectArt(3, 0);
                break;

            case R.id.botaoT31:
                MainActivity.instancia.selectArt(4, 0);
                break;

            case R.id.botaoT32:
                MainActivity.instancia.selectArt(5, 0);
                break;

            case R.id.botaoT33:
                MainActivity.instancia.selectArt(6, 0);
                break;

            case R.id.botaoT34:
                MainActivity.instancia.selectArt(7, 0);
                break;

            case R.id.botaoT35:
                MainActivity.instancia.selectArt(8, 0);
                break;

            case R.id.botao2T1:
                MainActivity.instancia.selectArt(9, 0);
                break;

            case R.id.botao2T2:
                MainActivity.instancia.selectArt(10, 0);
                break;

            case R.id.botao2T3:
                MainActivity.instancia.selectArt(11, 0);
                break;

            case R.id.botao2T4:
                MainActivity.instancia.selectArt(12, 0);
                break;

            case R.id.botao2T5:
                MainActivity.instancia.selectArt(13, 0);
                break;

            case R.id.botao2T6:
                MainActivity.instancia.selectArt(14, 0);
                break;

            case R.id.botao2T7:
                MainActivity.instancia.selectArt(15, 0);
                break;

            case R.id.botao2T8:
                MainActivity.instancia.selectArt(16, 0);
                break;

            case R.id.botao2T9:
                MainActivity.instancia.selectArt(17, 0);
                break;

            case R.id.botao2T10:
                MainActivity.instancia.selectArt(18, 0);
                break;

            case R.id.botao2T21:
                MainActivity.instancia.selectArt(19, 0);
                break;

            // Worked example: 2T1 through 2T10 take 9 to 18 and 2T21 takes 19, so 2T21A gets 20
            // and 2T22 gets 21.
            case R.id.botao2T21A:
                MainActivity.instancia.selectArt(20, 0);
                break;

            case R.id.botao2T22:
                MainActivity.instancia.selectArt(21, 0);
                break;

            case R.id.botao2T23:
                MainActivity.instancia.selectArt(22, 0);
                break;

            case R.id.botao2T24:
                MainActivity.instancia.selectArt(23, 0);
                break;

            case R.id.botao2T31:
                MainActivity.instancia.selectArt(24, 0);
                break;

            case R.id.botao2T32:
                MainActivity.instancia.selectArt(25, 0);
                break;

            case R.id.botao2T33:
                MainActivity.instancia.selectArt(26, 0);
                break;

            case R.id.botao2T34:
                MainActivity.instancia.selectArt(27, 0);
                break;

            case R.id.botao2T35:
                MainActivity.instancia.selectArt(28, 0);
                break;

            case R.id.botao2T36:
                MainActivity.instancia.selectArt(29, 0);
                break;

            case R.id.botao2T37:
                MainActivity.instancia.selectArt(30, 0);
                break;

            case R.id.botao2T38:
                MainActivity.instancia.selectArt(31, 0);
                break;

            case R.id.botao2T39:
                MainActivity.instancia.selectArt(32, 0);
                break;

            case R.id.botao2T310:
                MainActivity.instancia.selectArt(33, 0);
                break;

            // The eleventh button in the 2T3x group: 2T31 is 24, so 2T311 is 24 + 10 = 34.
            case R.id.botao2T311:
                MainActivity.instancia.selectArt(34, 0);
                break;

            case R.id.botao2T41:
                MainActivity.instancia.selectArt(35, 0);
                break;

            case R.id.botao2T42:
                MainActivity.instancia.selectArt(36, 0);
                break;

            case R.id.botao2T43:
                MainActivity.instancia.selectArt(37, 0);
                break;

            case R.id.botao2T44:
                MainActivity.instancia.selectArt(38, 0);
                break;

            case R.id.botao2T51:
                MainActivity.instancia.selectArt(39, 0);
                break;

            case R.id.botao2T52:
                MainActivity.instancia.selectArt(40, 0);
                break;

            case R.id.botao2T53:
                MainActivity.instancia.selectArt(41, 0);
                break;

            case R.id.botao2T54:
                MainActivity.instancia.selectArt(42, 0);
                break;

            case R.id.botao2TU:
                MainActivity.instancia.selectArt(43, 0);
                break;

            // Views without a mapped id are ignored.
            default:
                break;
        }
    }

}
