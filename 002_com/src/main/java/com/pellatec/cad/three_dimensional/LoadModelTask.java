/*
 * Runnable that asks the shared CadDrawing instance to import the named file, passing a
 * ModelLoadCallback built from this task to receive the result.
 */
package com.pellatec.cad.three_dimensional;

import com.pellatec.project.data.CadDrawing;

class LoadModelTask implements Runnable {
    final CAD3DActivity activity;
    final String fileName;

    LoadModelTask(CAD3DActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        CadDrawing.getInstance().importFile(fileName, new ModelLoadCallback(this));
    }
}
