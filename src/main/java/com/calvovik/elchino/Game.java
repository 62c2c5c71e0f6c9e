/*
 * Runs a sliding-block puzzle on one board view. onCreate binds ten piece images and builds a
 * parallel array of rectangles holding their start positions. onTouch turns each gesture on the
 * board into a single-step move: touch-down picks the piece under the finger, move events track
 * the finger, and release slides that piece one cell along the dominant axis if the step stays on
 * the board and hits no other piece. The rectangle array is the model that the hit test and
 * collision checks read, and an image is moved only together with its rectangle. When the large
 * piece reaches the exit position it drops off screen and touch handling ends.
 */
package com.calvovik.elchino;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class Game extends AppCompatActivity implements View.OnTouchListener {
    ImageView dummy;
    /**
     * Indexed by the same constants as ficha, so the order of views in onCreate must match those
     * constants for each image to move with its rectangle.
     */
    ImageView[] IVFicha;
    /**
     * Target position computed on release.
     */
    float px = 0, py = 0;
    /**
     * Touch point at ACTION_DOWN, shifted by the same offsets as px1/py1.
     */
    float px0 = 0, py0 = 0;
    /**
     * Latest shifted touch point. It is reset to px0/py0 on down, so a tap with no move gives zero
     * deltas and no direction.
     */
    float px1 = 0, py1 = 0;
    /**
     * DRAG while one finger is down. A second finger sets ZOOM, which stops MOVE and UP from
     * moving anything until the next ACTION_DOWN.
     */
    int mode;
    /**
     * Left at VACIO when the touch-down hits no piece, which makes ACTION_UP ignore the gesture.
     */
    int i_ficha; //indica el item de ficha que se va mover (directorio)
    Ficha[] ficha=new Ficha[10];
    /**
     * Indices into ficha and IVFicha. VACIO equals the piece count, so it is both the loop bound
     * and the no-piece marker.
     */
    int CHINO=0,VERT_IA=1,VERT_DA=2,VERT_IB=6,VERT_DB=9,CUAD_I=3,
            CUAD_D=5,HORI=4,CUAD_IC=7,CUAD_DC=8,VACIO=10;
    /**
     * Board limits in piece coordinates: MAXX is 335+91 and MAXY is 412+183, the right and bottom
     * edges of the starting corner pieces.
     */
    int MINX=59,MAXX=426,MINY=136,MAXY=595;
    int COLISION=1,NO_COLISION=0,DIR_X=0,DIR_Y=1,NODIR=2;
    /**
     * Scratch state for the release step, kept in fields but meaningful only within one ACTION_UP.
     */
    int mov,colision,other;
    ImageView tablero;
    private static final int INVALID_POINTER_ID = 0x00001002;
    private int mActivePointerId = INVALID_POINTER_ID;
    int DRAG = 0;
    int ZOOM = 1;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        IVFicha = new ImageView[] {
                (ImageView) findViewById(R.id.Chino),
                (ImageView) findViewById(R.id.Vertical1),
                (ImageView) findViewById(R.id.Vertical2),
                (ImageView) findViewById(R.id.Cuadro1),
                (ImageView) findViewById(R.id.Horizontal),
                (ImageView) findViewById(R.id.Cuadro2),
                (ImageView) findViewById(R.id.Vertical3),
                (ImageView) findViewById(R.id.Cuadro3),
                (ImageView) findViewById(R.id.Cuadro4),
                (ImageView) findViewById(R.id.Vertical4)
        };
        // Only the board listens for touches, so pieces are found by coordinates rather than by
        // which view was touched.
        tablero = (ImageView) findViewById(R.id.Tablero);
        tablero.setOnTouchListener(this);
        // The constructors below place columns at 59, 151, 243 and 335, 92 apart, with 91-px
        // cells, which is the step used on release.
        dummy=(ImageView) findViewById(R.id.Dummy);
        //chino
        ficha[CHINO]=new Ficha(151,136,183,183,0);
        //vertical izquierda
        ficha[VERT_IA]=new Ficha(59,136,91,183,1);
        //vertical derecha
        ficha[VERT_DA]=new Ficha(335,136,91,183,1);
        //cuadro izquierda
        ficha[CUAD_I]=new Ficha(59,320,91,91,2);
        //horizontal
        ficha[HORI]=new Ficha(151,320,183,91,3);
        //cuadro derecha
        ficha[CUAD_D]=new Ficha(335,320,91,91,2);
        //vertical izquierda
        ficha[VERT_IB]=new Ficha(59,412,91,183,1);
        //cuadro izquierda
        ficha[CUAD_IC]=new Ficha(151,412,91,91,2);
        //cuadro derecha
        ficha[CUAD_DC]=new Ficha(243,412,91,91,2);
        //vertical derecha
        ficha[VERT_DB]=new Ficha(335,412,91,183,1);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public boolean onTouch(View v, MotionEvent m) {
        int pointerIndex;
        int action =  MotionEventCompat.getActionMasked(m);
        switch (action) {    //   TOQUE INICIAL DE FICHA
            case MotionEvent.ACTION_DOWN: {
                pointerIndex = MotionEventCompat.getActionIndex(m);
                final float x = MotionEventCompat.getX(m, pointerIndex);
                final float y = MotionEventCompat.getY(m, pointerIndex);
                // The pointer id is taken from index 0, the only pointer present at ACTION_DOWN,
                // and MOVE looks its index up again by id.
                mActivePointerId = MotionEventCompat.getPointerId(m, 0);
                // Shifted by fixed offsets before being compared with the piece rectangles; the
                // cast to long drops the fraction.
                px0 = (long) x+20;
                py0 = (long) y+100;
                px1 = px0;
                py1 = py0;
                // Linear hit test with inclusive edges. The first piece in index order that
                // contains the point wins, and if none does the loop leaves i_ficha at VACIO.
                for(i_ficha=CHINO;i_ficha<VACIO;i_ficha++) {
                    if(((px0<ficha[i_ficha].x)||
                            (px0>ficha[i_ficha].x+ficha[i_ficha].ancho) ||
                            (py0<ficha[i_ficha].y) ||
                            (py0>ficha[i_ficha].y+ficha[i_ficha].alto))==false){
                        break;
                    }
                }
                mode = DRAG;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    pointerIndex = MotionEventCompat.findPointerIndex(m,mActivePointerId);
                    final float x = MotionEventCompat.getX(m, pointerIndex);
                    final float y = MotionEventCompat.getY(m, pointerIndex);
                    // ACTION_DOWN starts these values at the touch point and each MOVE refreshes
                    // them, so the release uses the last ones recorded.
                    px1 = (long) x+20;
                    py1= (long) y+100;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Moves a piece only for a single-finger drag that started on one.
                if(mode==DRAG&&i_ficha<VACIO){
                    // The larger of the two deltas picks the axis, e.g. a drag of (+60, -10) gives
                    // DIR_X. Equal deltas give NODIR and the target is the current position.
                    if(Math.abs((px1-px0))>Math.abs((py1-py0))){mov=DIR_X;}
                    if(Math.abs((px1-px0))<Math.abs((py1-py0))){mov=DIR_Y;}
                    if(Math.abs((px1-px0))==Math.abs((py1-py0))){mov=NODIR;}
                    if(mov==DIR_X){
                        // A step is one cell, 92 px, so a piece at x=59 dragged right targets 151.
                        if(px1>px0){px=ficha[i_ficha].x+92;}
                        if(px1<px0){px=ficha[i_ficha].x-92;}
                        py=ficha[i_ficha].y;
                    }else{
                        if(mov==DIR_Y){
                            if(py1>py0){py=ficha[i_ficha].y+92;}
                            if(py1<py0){py=ficha[i_ficha].y-92;}
                            px=ficha[i_ficha].x;
                        }else{
                            if(mov==NODIR){
                                px=ficha[i_ficha].x;
                                py=ficha[i_ficha].y;
                            }
                        }
                    }
                    // Only the first out-of-range bound is undone, which is enough because a
                    // one-axis step leaves the other coordinate unchanged. E.g. VERT_DA at 335
                    // stepped right gives 427, and 427+91 > 426, so px reverts.
                    if((int)px<MINX){px=ficha[i_ficha].x;}
                    else{
                        if ((int) py < MINY) {
                            py= ficha[i_ficha].y;
                        }else{
                            if((int)px+ficha[i_ficha].ancho>MAXX){px=ficha[i_ficha].x;}
                            else{
                                if((int)py+ficha[i_ficha].alto>MAXY){py=ficha[i_ficha].y;}
                            }
                        }
                    }
                    // comprueba si la nueva posicion choca con otra ficha
                    colision=NO_COLISION;
                    // Stops at the first piece found in the way. Each test pairs an edge of the
                    // target rectangle with the same edge of the other piece: equal left or right
                    // edges with a top or bottom that matches or falls strictly inside the other's
                    // span, or an equal top or bottom with a left or right edge strictly inside.
                    // Non-short-circuit & gives the same result as && here because the operands
                    // have no side effects.
                    for(other=CHINO;(colision==NO_COLISION)&(other<VACIO);other++){
                        if(i_ficha!=other){
                            // E.g. CUAD_IC at (151,412) stepped right targets (243,412), the
                            // corner of CUAD_DC, so the step is refused.
                            if(((int)px==ficha[other].x)&((int)py==ficha[other].y)){
                                colision=COLISION;
                            }else{
                                if(((int)px+ficha[i_ficha].ancho==ficha[other].x+ficha[other].ancho)&((int)py==ficha[other].y)){
                                    colision=COLISION;
                                }else{
                                    if(((int)px==ficha[other].x)&((int)py+ficha[i_ficha].alto==ficha[other].y+ficha[other].alto)){
                                        colision=COLISION;
                                    }else{
                                        if(((int)px+ficha[i_ficha].ancho==ficha[other].x+ficha[other].ancho)&((int)py+ficha[i_ficha].alto==ficha[other].y+ficha[other].alto)){
                                            colision=COLISION;
                                        }else{
                                            if(((int)px==ficha[other].x)&((int)py+ficha[i_ficha].alto<ficha[other].y+ficha[other].alto)&((int)py+ficha[i_ficha].alto>ficha[other].y)){
                                                colision=COLISION;
                                            }else{
                                                if(((int)px+ficha[i_ficha].ancho==ficha[other].x+ficha[other].ancho)&((int)py+ficha[i_ficha].alto<ficha[other].y+ficha[other].alto)&((int)py+ficha[i_ficha].alto>ficha[other].y)){
                                                    colision=COLISION;
                                                }else{
                                                    if(((int)px==ficha[other].x)&((int)py<ficha[other].y+ficha[other].alto)&((int)py>ficha[other].y)){
                                                        colision=COLISION;
                                                    }else{
                                                        if(((int)px+ficha[i_ficha].ancho==ficha[other].x+ficha[other].ancho)&((int)py< ficha[other].y+ficha[other].alto)&((int)py>ficha[other].y)){
                                                            colision=COLISION;
                                                        }else{
                                                            if(((int)py+ficha[i_ficha].alto==ficha[other].y+ficha[other].alto)&((int)px>ficha[other].x)&((int)px<ficha[other].x+ficha[other].ancho)){
                                                                colision=COLISION;
                                                            }else{
                                                                if(((int)py==ficha[other].y)&((int)px>ficha[other].x)&((int)px<ficha[other].x+ficha[other].ancho)){
                                                                    colision=COLISION;
                                                                }else{
                                                                    if(((int)py +ficha[i_ficha].alto==ficha[other].y+ficha[other].alto)&((int)px+ficha[i_ficha].ancho>ficha[other].x)&((int)px+ficha[i_ficha].ancho<ficha[other].x+ficha[other].ancho)){
                                                                        colision=COLISION;
                                                                    }else{
                                                                        if(((int)py==ficha[other].y)&((int)px+ficha[i_ficha].ancho>ficha[other].x)&((int)px+ficha[i_ficha].ancho<ficha[other].x+ficha[other].ancho)){
                                                                            colision=COLISION;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // On a refused step the image and rectangle keep their old position. Otherwise
                    // both are updated together, so later hit tests match what is drawn.
                    if(colision==NO_COLISION){
                        IVFicha[i_ficha].setX(px);
                        IVFicha[i_ficha].setY(py);
                        ficha[i_ficha].x=(int) px;
                        ficha[i_ficha].y=(int) py;
                    }
                    // el chino ha llegado a la salida: lo deja caer y termina el juego
                    if(((ficha[CHINO].x==151)&(ficha[CHINO].y==412))){
                        dummy.setVisibility(View.VISIBLE);
                        // Ticks every 11 ms for about 4 s, roughly 360 ticks. Each tick lowers the
                        // piece's rectangle and image by 1 px, so it slides below the board.
                        new CountDownTimer(4013, 11) {
                            public void onTick(long millisUntilFinished) {
                                ficha[CHINO].y++;
                                IVFicha[CHINO].setY(ficha[CHINO].y);
                            }
                            public void onFinish() {
                            }
                        }.start();
                        // v is the board, the only view this activity registers with this
                        // listener, so no further moves are accepted after the win.
                        v.setOnTouchListener(null);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only the pointer id is reset; mode and i_ficha keep their values until the next
                // ACTION_DOWN.
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }
        // Returning true claims the whole gesture, so the board keeps receiving MOVE and UP
        // events.
        return(true);
    }
}
