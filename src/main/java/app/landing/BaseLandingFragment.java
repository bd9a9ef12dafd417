package app.landing;

import com.example.musicstore.BaseFragment;

/**
 * Base of the fragments the home and editor screens host: the activity offers each back press
 * to the top one through onBackPressed (false: not handled).
 */
public class BaseLandingFragment extends BaseFragment {
}
