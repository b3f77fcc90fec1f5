package com.dalranor.cooking_conversions.base;

import android.support.v4.app.Fragment;

/**
 * Base class for Fragments
 */
public class BaseFragment extends Fragment {
}
