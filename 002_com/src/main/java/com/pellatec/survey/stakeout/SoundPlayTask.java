/*
 * Plays the player's sound on a worker thread after a half-second wait. The player's playing flag
 * is checked and set under the player's lock, so a request that overlaps one already running is
 * dropped rather than queued.
 */
package com.pellatec.survey.stakeout;

class SoundPlayTask implements Runnable {

    final SoundPlayer soundPlayer;

    SoundPlayTask(SoundPlayer p) {
        this.soundPlayer = p;
    }

    @Override
    public void run() {
        SoundPlayer m = this.soundPlayer;
        synchronized (m) {
            if (m.playing)
                return;
            m.playing = true;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        m.soundPool.play(1, 1f, 1f, 0, 0, 1f);
        synchronized (m) {
            m.playing = false;
        }
    }

}
