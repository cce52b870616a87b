/*
 * When the service is created, it loads all employees and the logged-in employee. Each handled
 * intent then downloads the profile photo of every employee that has a link, into pictureDir under
 * the employee's id. The target path is saved to the database before downloading. The download
 * flag is set and saved only after the whole file is copied. The logged-in employee's photo is
 * skipped once flagged, but other employees are downloaded again on every intent.
 */
package com.torrarex.swal.tm.service;

import android.app.IntentService;
import android.content.Intent;

import app.crash.Logger2;
import app.dao.EmployeeDao;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.Image;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

public class GetImageService extends IntentService {

    public static final String GET_IMAGE_TAG = GetImageService.class.getSimpleName();
    public EmployeeDao employeeDao;
    public Employee loggedInEmployee;
    public Employee currentEmployee;
    public List<Employee> employees;

    public GetImageService() {
        super(GET_IMAGE_TAG);
    }

    public final void downloadProfilePhoto(Employee employee) {

        String path = UpCoreSystem.pictureDir.getAbsolutePath() + "/" + employee.getId();
        // The skip applies only to the logged-in employee whose image is already marked as
        // downloaded.
        if (loggedInEmployee != null && employee.getId() == loggedInEmployee.getId()) {
            if (employee.getImage() != null && employee.getImage().isImageDownloadFlag()) {
                return;
            }
        }

        Image image = employee.getImage();
        if (image == null) {
            image = new Image();
            employee.setImage(image);
        }

        // The path is saved before the download, so the database records it even if the download
        // later fails.
        image.setActualURI(path);
        try {
            employeeDao.updateEmployee(employee);
        } catch (SQLException ex) {
            Logger2.debug(GET_IMAGE_TAG, "Error - " + ex.getMessage());
            // If saving the path fails, the download is not attempted.
            return;
        }

        try {
            URL url = new URL(employee.getProfilePhotoLink());
            InputStream input = url.openStream();
            try {
                OutputStream output = new FileOutputStream(path);
                try {
                    // Copies the stream in 8 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[8 * 1024];
                    int bytesRead;

                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                } finally {
                    // The nested finally blocks close both streams even when the copy throws.
                    output.close();
                }
            } finally {
                input.close();
            }
            // The flag is set only after a complete copy, so a failed download gets retried on the
            // next intent.
            image.setImageDownloadFlag(true);
            employeeDao.updateEmployee(employee);
            Logger2.debug(GET_IMAGE_TAG, "Profile Pic For " + employee.getName());
        } catch (MalformedURLException e) {
            Logger2.debug(GET_IMAGE_TAG, "Error - " + e.getMessage());
        } catch (IOException e) {
            Logger2.debug(GET_IMAGE_TAG, "Error - " + e.getMessage());
        } catch (SQLException e) {
            Logger2.debug(GET_IMAGE_TAG, "Error - " + e.getMessage());
        }
    }

    public void loadEmployees() {

        UpDatabase dataBaseHelper = UpDatabase.getInsatnce();
        employeeDao = new EmployeeDao(dataBaseHelper);
        try {
            employees = employeeDao.employeeDao.query(employeeDao.employeeQuery.prepare());
            // If the employee query throws, employees stays null and onHandleIntent does nothing.
            // If only getCurrentEmployee throws, the logged-in skip never applies.
            loggedInEmployee = employeeDao.getCurrentEmployee();
        } catch (SQLException e) {
            Logger2.debug(GET_IMAGE_TAG, "Error - " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading happens once per service instance, so intents queued to the same running
        // instance reuse this list.
        loadEmployees();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            if (employees != null) {
                for (Employee employee : employees) {
                    currentEmployee = employee;
                    currentEmployee.getImage();
                    if (currentEmployee.getProfilePhotoLink() != null) {
                        downloadProfilePhoto(currentEmployee);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug(GET_IMAGE_TAG, "Error - " + e.getMessage());
        }
    }
}
