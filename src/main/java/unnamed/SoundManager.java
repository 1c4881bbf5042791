/*
 * Plays the game's MIDI sounds through one MMAPI Player per sound, tracking only one sound as
 * playing at a time. The constructor creates the background player. loadEffects must run before
 * any effect name can play, since playSound returns silently while that player is null. playSound
 * stops the tracked sound through stopCurrent, starts the named one, and records its number in
 * currentSoundId, which stopCurrent reads next time.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

    /**
     * Number of the last started sound, 1 to 8 in the order playSound checks them; 0 means none
     * has started, and stopCurrent then does nothing.
     */
    public int currentSoundId = 0;
    //for background sound
    public Player backgroundPlayer;
    public Player keyUpDownPlayer;
    public Player selectPlayer;
    public Player blastPlayer;
    public Player firePlayer;
    public Player gameOverPlayer;
    public Player missileFirePlayer;
    public Player winPlayer;

    public SoundManager() {
        loadBackground();
    }

    /**
     * Names are matched exactly and are case sensitive; an unknown name plays nothing and leaves
     * currentSoundId unchanged. Any exception from the player, such as from setLoopCount, is
     * printed and swallowed, so a failed sound does not reach the caller.
     */
    public final void playSound(String name, int loopCount) {
        try {
            if (name.compareTo("menuSound") == 0) {
                    if (backgroundPlayer == null) {
                        return;
                    }
                    // Stopping first also covers replaying the same sound: stopCurrent returns it
                    // to the realized state, and setLoopCount would throw on a Player that is
                    // still started.
                    stopCurrent();
                    backgroundPlayer.prefetch();
                    backgroundPlayer.realize();
                    // Per MMAPI, a count of -1 loops without end and 0 is rejected with an
                    // exception; the calls in Bullet and Enemy pass 1 for a single play.
                    backgroundPlayer.setLoopCount(loopCount);
                    backgroundPlayer.start();
                    // Recorded only after start succeeds, so a failed start leaves the previous
                    // number in place.
                    currentSoundId = 1;

            } else if (name.compareTo("menuKeyUpDownSound") == 0) {

                    if (keyUpDownPlayer == null) {
                        return;
                    }
                    stopCurrent();
                    keyUpDownPlayer.prefetch();
                    keyUpDownPlayer.realize();
                    keyUpDownPlayer.setLoopCount(loopCount);
                    keyUpDownPlayer.start();
                    currentSoundId = 2;


            } else if (name.compareTo("menuSelectSound") == 0) {

                    if (selectPlayer == null) {
                        return;
                    }
                    stopCurrent();

                    selectPlayer.prefetch();
                    selectPlayer.realize();
                    selectPlayer.setLoopCount(loopCount);
                    selectPlayer.start();
                    currentSoundId = 3;


            } else if (name.compareTo("blast") == 0) {

                    if (blastPlayer == null) {
                        return;
                    }
                    stopCurrent();
                    blastPlayer.prefetch();
                    blastPlayer.realize();
                    blastPlayer.setLoopCount(loopCount);
                    blastPlayer.start();

                    currentSoundId = 4;

            } else if (name.compareTo("fire") == 0) {

                    if (firePlayer == null) {
                        return;
                    }
                     stopCurrent();
                    firePlayer.prefetch();
                    firePlayer.realize();
                    firePlayer.setLoopCount(loopCount);
                    firePlayer.start();
                    currentSoundId = 5;

            } else if (name.compareTo("gameover") == 0) {

                    if (gameOverPlayer == null) {
                        return;
                    }
                     stopCurrent();
                    gameOverPlayer.prefetch();
                    gameOverPlayer.realize();
                    gameOverPlayer.setLoopCount(loopCount);
                    gameOverPlayer.start();

                    currentSoundId = 6;

            }else if (name.compareTo("missilefire") == 0) {

                    if (missileFirePlayer == null) {
                        return;
                    }
                    stopCurrent();
                    missileFirePlayer.prefetch();
                    missileFirePlayer.realize();
                    missileFirePlayer.setLoopCount(loopCount);
                    missileFirePlayer.start();
                    currentSoundId = 7;
            }else if (name.compareTo("win") == 0) {

                    if (winPlayer == null) {
                        return;
                    }
                    stopCurrent();
                    winPlayer.prefetch();
                    winPlayer.realize();
                    winPlayer.setLoopCount(loopCount);
                    winPlayer.start();
                    currentSoundId = 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and deallocates only the player named by currentSoundId. deallocate frees its device
     * resources, so the next playSound of that sound prefetches again. Exceptions are printed and
     * ignored.
     */
    public final void stopCurrent() {

        try {

            switch (currentSoundId) {
                case 1:
                        backgroundPlayer.stop();
                        backgroundPlayer.deallocate();
                    break;
                case 2:
                        keyUpDownPlayer.stop();
                        keyUpDownPlayer.deallocate();

                    break;
                case 3:
                        selectPlayer.stop();
                        selectPlayer.deallocate();
                    break;

                case 4:
                        blastPlayer.stop();
                        blastPlayer.deallocate();

                    break;

                case 5:
                        firePlayer.stop();
                        firePlayer.deallocate();
                    break;

                case 6:
                        gameOverPlayer.stop();
                        gameOverPlayer.deallocate();

                    break;

                case 7:
                        missileFirePlayer.stop();
                        missileFirePlayer.deallocate();
                    break;
                case 8:
                        winPlayer.stop();
                        winPlayer.deallocate();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


}

    /**
     * A missing resource gives a null stream, which createPlayer rejects; the exception is caught,
     * backgroundPlayer stays null, and menuSound then plays nothing.
     */
    private void loadBackground() {

        try {
            if (backgroundPlayer == null) {
                backgroundPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/game back.mid"), "audio/midi");
            }
        } catch (Exception e) {
            e.printStackTrace();

        } 
    }

    /**
     * Each player is created only while its field is null, so repeated calls keep the existing
     * ones. The players are built in order inside one try, so an IOException or MediaException on
     * one leaves it and each later field null.
     */
    public final void loadEffects() {

        try {

           if (keyUpDownPlayer == null) {
                keyUpDownPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/key up down.mid"), "audio/midi");
            }


            if (selectPlayer == null) {
                selectPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/select.mid"), "audio/midi");
            }


            if (blastPlayer == null) {
                blastPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/blast.mid"), "audio/midi");
            }


            if (firePlayer == null) {
                firePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/Fire.mid"), "audio/midi");
            }


            if (gameOverPlayer == null) {
                gameOverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/game over.mid"), "audio/midi");
            }


            if (missileFirePlayer == null) {
                missileFirePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/Missile Fire.mid"), "audio/midi");
            }
            if (winPlayer == null) {
                winPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sound/win.mid"), "audio/midi");
            }
        } catch (IOException ex) {
           ex.printStackTrace();
        } catch (MediaException ex) {
             ex.printStackTrace();
        }

    }

}
