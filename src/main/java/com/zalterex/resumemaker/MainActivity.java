package com.zalterex.resumemaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import app.backup.BackupController;
import app.backup.BackupDialog;
import app.backup.RestoreFragment;
import app.resume.util.FileUtils;
import app.resume.util.PrefUtils;
import app.sections.ProfileFragment;
import app.sections.ProfileListFragment;
import app.sections.SampleListFragment;
import ui.styleable.AppState;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    public static final int RESTORE_ACTION = 1;
    public static final int BACKUP_ACTION = 2;

    private ProfileListFragment profileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FileUtils.instance.initResumeDir(this);
        BackupController.init(this);
        if (savedInstanceState == null) {
            profileListFragment = ProfileListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, profileListFragment, "list").commit();
        } else { // recreated by the system (a rotation): the screens are restored as they were
            profileListFragment = (ProfileListFragment) getSupportFragmentManager().findFragmentByTag("list");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_samples) {
            showFragment(new SampleListFragment());
            return true;
        }
        if (item.getItemId() != R.id.action_classic) return super.onOptionsItemSelected(item);
        EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Enter profile name").setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString();
                    AppState.ProfileStore.loadProfile(name);
                    Bundle bundle = new Bundle();
                    bundle.putString("ProfileName", name);
                    Fragment fragment = new ProfileFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }).show();
        return true;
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

    // Below Android 10, saving to public Downloads needs the storage permission.
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public void refreshResumeView() {
        profileListFragment.refreshProfiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BackupController.getInstance().onActivityResult(requestCode, resultCode, data);
        invalidateOptionsMenu();
    }

    public void checkDailySyncLimit(int action) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = today.equals(PrefUtils.getString("sync_date", "", this)) ? Integer.parseInt(PrefUtils.getString("sync_count", "0", this)) : 0;
        if (count >= 10) {
            showMessage("You can backup or restore only 10 times a day. Please try again tomorrow.");
            return;
        }
        BackupController backupController = BackupController.getInstance();
        if (!backupController.isSignedIn()) {
            backupController.signIn();
            return;
        }
        PrefUtils.putString("sync_date", today, this);
        PrefUtils.putString("sync_count", String.valueOf(count + 1), this);
        if (action == RESTORE_ACTION) {
            new Thread(() -> {
                try {
                    ArrayList backups = backupController.listBackups();
                    runOnUiThread(() -> {
                        RestoreFragment restoreFragment = new RestoreFragment();
                        restoreFragment.backups = backups;
                        restoreFragment.activity = this;
                        restoreFragment.show(getSupportFragmentManager(), "RestoreFragment");
                    });
                } catch (IOException e) {
                    runOnUiThread(() -> showMessage("Unable to restore! " + e.getMessage()));
                }
            }).start();
        } else {
            BackupDialog.newInstance(this).show(getSupportFragmentManager(), "BackupDialog");
        }
    }
}
