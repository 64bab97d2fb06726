/*
 * Plugs a Drawable3D into a GLSurfaceView. Surface creation sets a white clear colour, smooth
 * shading and depth testing. Each size change rebuilds a perspective projection, and each frame
 * hands drawing to the scene.
 */
package com.pellatec.cad.three_dimensional;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//构建SceneRenderer应继承自对应的渲染器接口
public class SceneRenderer implements GLSurfaceView.Renderer {
    private final Drawable3D scene;
    public SceneRenderer(Drawable3D scene) {
        this.scene = scene;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A null scene leaves the frame undrawn instead of throwing.
        if(scene==null){return;}
        scene.draw(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        //在本次显示周期画物体之前需要初始化矩阵
        gl.glLoadIdentity();
        // Aspect ratio for the projection, for example 1280x720 gives about 1.78; the float cast
        // avoids integer division.
        float ratio = (float) width / height;
        GLU.gluPerspective(gl, 45.0f, ratio, 0.1f, 100f );
        // Switches back to the model-view matrix so the scene's own transforms do not land on the
        // projection matrix.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(1f, 1f, 1f, 1f);
        //顶点颜色绘制(插值法进行绘制)
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        //打开隐藏面剔除功能
        gl.glEnable(GL10.GL_DEPTH_TEST);
        //指定隐藏面剔除算法的类型(根据距视点的距离来剔除)
        gl.glDepthFunc(GL10.GL_LEQUAL);

        //设置透视点坐标的优化处理方式
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);
    }
}
