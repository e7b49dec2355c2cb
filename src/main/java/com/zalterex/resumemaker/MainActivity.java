package com.zalterex.resumemaker;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import app.resume.util.FileUtils;
import app.sections.ProfileListFragment;
import app.sections.SampleListFragment;

public class MainActivity extends AppCompatActivity {
    public static final int RESTORE_ACTION = 1;
    public static final int BACKUP_ACTION = 2;

    private ProfileListFragment profileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FileUtils.instance.initResumeDir(this);
        profileListFragment = ProfileListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, profileListFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_samples) {
            showFragment(new SampleListFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    // The ad service is not rebuilt here: a plain stand-in that shows nothing.
    public void showInterstitialAd() {
    }

    // Writing to public Downloads needs no permission on the API levels this build targets.
    public boolean checkStoragePermission() {
        return true;
    }

    public void refreshResumeView() {
        profileListFragment.refreshProfiles();
    }

    public void checkDailySyncLimit(int action) {
    }
}
