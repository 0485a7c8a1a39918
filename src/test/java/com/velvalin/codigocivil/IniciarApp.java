/*
 * Starts MainActivity through Robolectric with native graphics, draws its decor view into a bitmap
 * of the same size, writes that as a PNG and prints the file's absolute path.
 */
package com.velvalin.codigocivil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velvalin.codigocivil.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part: starts MainActivity as the launcher would and writes what its window shows to
 * target/tela.png. Run by name: mvn -B test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tela = activity.getWindow().getDecorView();
        // Width and height come from the layout that setup() performed, so the bitmap matches the
        // window.
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the run.
        File arquivo = new File("target/tela.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela: " + arquivo.getAbsolutePath());
    }
}
