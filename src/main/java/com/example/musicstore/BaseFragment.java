/*
 * Base fragment that holds its owner activity and a back-press hook, which returns false unless a
 * subclass overrides it.
 */
package com.example.musicstore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected AppCompatActivity ownerActivity;

    public boolean onBackPressed() {
        return false;
    }
}
