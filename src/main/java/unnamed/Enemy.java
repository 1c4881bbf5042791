/*
 * Models one projectile stored in the game's bullets array at its index: the player's shots (types
 * 1 and 5, moving up) and downward shots (types 2 to 4). The constructor picks image and speed by
 * type. update moves the shot, runs the hit tests for its type against shared game state, then
 * moves the sprite. A hit or leaving the screen clears bullets[index], so the instance must sit in
 * that slot; hits change score, energy, bombCount and the planes, jets, ships and spawn flags the
 * game holds.
 */
package unnamed;

import com.quarelin.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy {

    public Sprite sprite = null;
    public int x;
    public int y;
    public short speed;
    public boolean active;
    public GameScreen game = null;
    public int index;
    public int type;
    private boolean isEnemySpawned = true;
    public int direction;

    public Enemy(GameScreen game, int x, int y, int type, int index, int direction) {
        this.game = game;
        this.type = type;
        this.index = index;
        this.x = x;
        // The start point is raised 7 pixels before the sprite is placed.
        this.y = y - 7;
        this.direction = direction;
        if (isEnemySpawned) {
            switch (type) {

                case 1:
                    sprite = new Sprite (game.bulletImages[type-1],game.bulletImages[type-1].getWidth(),game.bulletImages[type-1].getHeight());

                    // Player shots change image with bombCount: 15 to 29 uses
                    // playerBulletImages[0], 30 to 69 index 1, 70 to 100 index 2; below 15 or
                    // above 100 the bulletImages[0] sprite stays. The x shift recentres it, e.g. a
                    // player sprite 20 wide moves the shot 10 left and 3 back right, net 7.
                    if(game.bombCount>= 15 && game.bombCount <30){

                        sprite = new Sprite (game.playerBulletImages[0],game.playerBulletImages[0].getWidth(),game.playerBulletImages[0].getHeight());
                        this.x = this.x -(game.player.sprite.getWidth()/2)+ 3;

                    }
                    else if(game.bombCount>=30 && game.bombCount <70){

                        sprite = new Sprite(game.playerBulletImages[1],game.playerBulletImages[1].getWidth(),game.playerBulletImages[1].getHeight());
                        this.x  = this.x -(game.player.sprite.getWidth()/2) + 3;
                    }
                    else if(game.bombCount>=70 && game.bombCount<=100){

                        sprite = new Sprite (game.playerBulletImages[2],game.playerBulletImages[2].getWidth(),game.playerBulletImages[2].getHeight());
                        this.x  = this.x -(game.player.sprite.getWidth()/2) + 3;

                    }
                    speed = 12;
                    break;

                case 2:
                    sprite = new Sprite (game.bulletImages[type-1],game.bulletImages[type-1].getWidth(),game.bulletImages[type-1].getHeight());
                    speed = 12;
                    break;

                case 3:
                    sprite = new Sprite(game.bulletImages[type-1],game.bulletImages[type-1].getWidth(),game.bulletImages[type-1].getHeight());
                    speed = 12;
                    break;

                case 4:
                    // Type 4 shares bulletImages[2] with type 3 because the index is type minus 2;
                    // its speed is set, but update moves it by fixed steps.
                    sprite = new Sprite(game.bulletImages[type-2],game.bulletImages[type-2].getWidth(),game.bulletImages[type-2].getHeight());
                    speed = 7;
                    break;

                case 5:

                    // three-frame animated sprite
                    sprite = new Sprite(game.bulletImages[type-2],game.bulletImages[type-2].getWidth()/3,game.bulletImages[type-2].getHeight());
                    animDelay = 0;
                    animFrame = 0;
                    speed = 12;
                    break;
            }
            // The reference pixel stays at the frame's top-left, so x and y place the sprite's
            // corner.
            sprite.setFrame(0);
            sprite.setRefPixelPosition(this.x, this.y);
            active = true;
            isEnemySpawned = false;
        }
    }
   public int animDelay;
   public int animFrame;
   /**
    * Counts calls to pick the frame. Delay 1 shows frame 0, 2 and 3 show frame 1, 4 and 5 show
    * frame 2, and at 6 both reset to 0. Each of the three frames therefore shows for two updates
    * in a six-update loop.
    */
   private void animStars() {
        animDelay++;
        if (animDelay < 6) {
            if (animDelay < 2) {
                animFrame = 0;
            }
            else if (animDelay < 4) {
                animFrame = 1;
            }

            else if (animDelay < 6) {
                animFrame = 2;
            }
        }
        else {
            animDelay = 0;
            animFrame = 0;
        }
        sprite.setFrame (animFrame);
    }

    public final void paint(Graphics g) {
        if (active) {
            sprite.paint (g);
        }
    }

    public final void update() {
        if (active) {
            switch (type) {

                case 1:// player normal bomb
                case 5: // player extreme bomb
                    // Upward shots end once y is -10 or less; the slot is then cleared, yet the
                    // hit tests below still run this update.
                    if (y > -10) {
                        y -= speed;
                    }
                    else {
                          active = false;
                          if(game.bullets[index]!= null){
                            game.bullets[index] = null;
                          }
                    }
                    if( type==5){
                       animStars();
                    }
                    checkHelicopterHit();
                    checkJetHit();
                    checkPlaneHit();
                         
                    // Ships and the boss are only tested on level 2.
                    if(game.level == 2){

                        checkEnemyHit();
                        checkBossHit();
                      }

                    break;

                case 2:
                    // Downward shots of types 2 and 3 fall by speed until y reaches 350, then
                    // clear their slot; each update also tests the player and the shield.
                    if (y < 350) {
                       y+=speed;
                    }
                    else {
                        active = false;
                        if(game.bullets[index]!= null){
                            game.bullets[index] = null;
                        }
                    }
                   checkPlayerHit();
                   checkMissileHit();
                   break;
                    
                case 3:
                    if (y < 350) {
                        y = (y + speed);

                    }
                    else {
                        active = false;
                         if(game.bullets[index]!= null){
                                game.bullets[index] = null;
                            }
                    }
                    checkPlayerHit();
                    checkMissileHit();
                    break;

                case 4:
                    if (y < 350) {
                        // Direction 0 falls 8 per update, 1 moves 3 left and 3 down, and 2 moves 3
                        // right and 3 down; other values leave the shot still. Past y 350 only the
                        // slot is cleared and no hits are tested.
                        if(direction==0){
                            y += 8;

                        }else if(direction==1){
                            x = x -3;
                            y =y+3;
                            
                        }else if(direction==2){
                            
                            x = x +3;
                            y =y+3;
                        }
                        checkPlayerHit();
                        checkMissileHit();
                    }
                    else {
                        if(game.bullets[index]!= null){
                            game.bullets[index] = null;
                        }
                    }
                
                    break;
            }

            // The sprite moves only here, after the hit tests, so those tests use the position
            // from the previous update.
            sprite.setRefPixelPosition(x, y);
          }
         }

        /**
         * A pixel-level hit on the helicopter counts toward bossHits and ends the shot. A type 1
         * shot adds 5 score and one bonusScore, and each fifth one raises bombCount: bonusScore 4
         * becomes 5, bombCount goes up by one, and bonusScore returns to 0. A type 5 shot raises
         * bombCount on every hit.
         */
        private void checkHelicopterHit(){

            if(game.helicopter!= null){
               if (sprite.collidesWith(game.helicopter.sprite, true)) {
                    game.bossHits++;
                    game.showBlast(x - 10, y, (byte) 1);
                    active = false;
                    if (game.bullets[index] != null) {
                        game.bullets[index] = null;
                    }
                    if(type == 1){
                     game.bonusScore ++;
                     if(game.bonusScore>= 5){
                        game.bombCount ++;
                        game.bonusScore = 0;
                     }
                    game.midlet.score+=5;
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("fire", 1);
                    }
                }else if(type ==5){
                    game.midlet.score +=5;
                    game.bombCount ++;
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("missilefire", 1);
                    }
                 }
           }
          }
        }

        /**
         * Scores the same way as the helicopter test and also sets the boss's hitFlash.
         */
        private void checkBossHit(){

            if(game.boss!= null){

               if (sprite.collidesWith(game.boss.sprite, true)) {

                   game.boss.hitFlash = true;
                   game.bossHits++;
                   game.showBlast(x - 10, y, (byte) 1);
                   active = false;
                   if (game.bullets[index] != null) {
                        game.bullets[index] = null;
                   }
                   if(type == 1){
                            
                         game.bonusScore ++;
                         if(game.bonusScore>= 5){
                            game.bombCount ++;

                            game.bonusScore = 0;
                         }
                       game.midlet.score+=5;
                       if (GameMidlet.soundEnabled) {
                            game.midlet.sounds.playSound("fire", 1);
                        }
                 }else if(type ==5){
                    game.midlet.score+=5;
                    game.bombCount ++;
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("missilefire", 1);
                    }
                 }
              }
            }
        }

        /**
         * Stops at the first plane the shot overlaps pixel by pixel; hitIndex keeps 5 only when
         * nothing was hit, and it is then unused.
         */
        private void checkPlaneHit(){

            boolean isHit = false;
            int hitIndex = 5;
            for (int i = 0; i < game.planes.length; i++) {
                if (game.planes[i] != null && sprite.collidesWith(game.planes[i].sprite, true)){
                    isHit = true;
                    hitIndex = i;
                    if(type ==1){
                        game.midlet.score+=5;

                    }else if(type == 5){

                        game.midlet.score+=5;
                    }
                    break;
                }
            }

           if(isHit){

                game.blast = null;
                // Only a type 1 shot is consumed here; a type 5 shot stays active and may hit
                // further targets on later updates.
                if(type == 1){
                    game.bullets[index] = null;
                    active = false;
                }
                 game.showBlast(x - 10, y, (byte) 2);
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("blast", 1);
                    }

                // Removing the plane recomputes planesSpawned: the flag follows the last slot,
                // then is forced true if slot 0 or 1 still holds a plane.
                if(game.planes[hitIndex]!= null){

                    game.planes[hitIndex] = null;
                        for (int j = 0; j < game.planes.length; j++) {
                            if (game.planes[j] == null) {
                              game.planesSpawned = false;
                        } else {
                                game.planesSpawned = true;
                        }
                    }
                        if (game.planes[0] != null || game.planes[1] != null) {
                            game.planesSpawned = true;
                    }
                }
            }
        }

        /**
         * Mirrors the plane test for the jets array and the jetsSpawned flag, with the sound
         * played before the blast.
         */
        private void checkJetHit(){

            boolean isHit = false;
            int hitIndex = 5;
            for (int i = 0; i < game.jets.length; i++) {
                if (game.jets[i] != null && sprite.collidesWith(game.jets[i].sprite, true)){
                    isHit = true;
                    hitIndex = i;
                    if(type ==1){
                        game.midlet.score+=5;

                    }else if(type == 5){

                        game.midlet.score+=5;
                    }
                    break;
                }
            }
            if(isHit){

                game.blast = null;
                if(type == 1){
                    game.bullets[index] = null;
                    active = false;
                }
                if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("blast", 1);
                    }
                  game.showBlast(x - 10, y, (byte) 2);

                if(game.jets[hitIndex]!= null){

                    game.jets[hitIndex] = null;
                        for (int j = 0; j < game.jets.length; j++) {
                            if (game.jets[j] == null) {
                              game.jetsSpawned = false;
                        } else {
                                game.jetsSpawned = true;
                        }
                    }
                        if (game.jets[0] != null || game.jets[1] != null) {
                            game.jetsSpawned = true;
                        }
                    }
            }
        }

        /**
         * On level 2, hides the first visible ship the shot overlaps and empties the shot's slot;
         * ships stay in their array with visible set to false.
         */
        private void checkEnemyHit(){
            for (int i = 0; i < game.ships.length; i++) {
                if (game.ships[i] != null && game.ships[i].visible
                        && sprite.collidesWith(game.ships[i].sprite, true)) {
                    game.ships[i].visible = false;
                    game.bullets[index] = null;
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("blast", 1);
                    }
                    game.showBlast(x - 10, y, (byte) 2);
                    if(type == 1){
                        game.midlet.score+=5;
                    }else if(type == 5){
                        game.midlet.score+=5;
                    }
                    break;
                }
            }
        }

        /**
         * Uses a bounding-box test, so any overlap with the shield's frame stops a downward shot;
         * the blast is drawn 15 pixels left of and 20 above it.
         */
        private void checkMissileHit(){
            if(game.shield!= null){
                   if (sprite.collidesWith(game.shield.sprite, false)) {
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("fire", 1);
                    }
                    game.showBlast(x - 15,y - 20, (byte) 1);
                    game.bullets[index] = null;
                    active = false;
                }
            }
        }
         /**
          * A pixel-level hit on the player costs one energy, sets playerHit and removes the shot;
          * the blast is drawn 10 pixels left of the player.
          */
         private void checkPlayerHit(){
                if (sprite.collidesWith(game.player.sprite, true)) {
                    game.playerHit = true;
                    game.bullets[index] = null;
                    active = false;
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("fire", 1);
                    }

                    game.showBlast(game.player.x - 10, game.player.y, (byte) 1);
                    game.energy--;
                }
        }
}
