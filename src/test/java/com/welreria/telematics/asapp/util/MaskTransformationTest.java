package com.welreria.telematics.asapp.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaskTransformationTest {

    @Test
    public void plateShowsInUpperCaseWhileTheTypedTextKeepsItsCase() {
        EditText plate = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        plate.setTransformationMethod(new MaskTransformation());
        plate.setText("a12b3c");
        assertEquals("A12B3C", plate.getTransformationMethod().getTransformation(plate.getText(), plate).toString());
        assertEquals("a12b3c", plate.getText().toString());
    }
}
