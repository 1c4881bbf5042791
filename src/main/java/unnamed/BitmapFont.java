package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a horizontal strip of glyph cells. Each character is drawn by clipping to one
 * cell at the pen position and shifting the whole strip left by cellIndex * glyphWidth, so only
 * the wanted cell shows.
 */
public final class BitmapFont {
public byte[] textBytes;

public static Image fontLarge;
public static Image fontSmall;
public static Image menuFont = null;
public Image fontImage = null;
public static int textY = 20;
public static short scrollY = 10;
public static boolean isTop = true;
public static boolean isBottom =  true;

public BitmapFont(){
    
    try {
        menuFont = Image.createImage("/Image/menu/font.png");
    }catch (IOException e) {
        e.printStackTrace();
    }
}
    /** draw the string, with various settings 
     * In the beginning of the method, the control will check the type of the font and select LARGE or SMALL font, by using font ID values, The related properties of font will be set in this step.
     * Second, text alignment is applied.
     * Third step, characters will be extracted on screen from the image, and loaded to the screen, as reusable chars.
     */
 public final void drawString (Graphics gc, String str, int x, int y,
         int anchor, int font, int size) {

    // The cell size, spacing and image are fields kept from call to call. A font other than 0 or
    // 1, or font 0 with a size other than 0 or 1, reuses the previous call's settings.
    switch (font) {

        case 0: // small font
            // different sizes, different images
            switch (size) {
                case 0:
                    charSpacing = 8;
                    glyphWidth = 10;
                    glyphHeight = (byte) fontLarge.getHeight();
                    fontImage = fontSmall;
                    break;
                case 1:
                    charSpacing = 8;
                    glyphWidth = 8;
                    glyphHeight = 10;
                    fontImage = menuFont;
                    break;
            }
            break;

        case 1: // large font
            charSpacing = 8;
            glyphWidth = 10;
            glyphHeight = (byte) fontLarge.getHeight();
            fontImage = fontLarge;
            break;
    }
    switch (anchor) {
        
        case 1: // centered
            // variable length, calculate shift
            x -= (charSpacing * str.length()) / 2;
            break;

        case 2: // right aligned
            x -= charSpacing * str.length();
            break;
    }
    // Each byte is drawn as one cell, so a character that encodes to more than one byte draws as
    // several cells.
    textBytes = str.getBytes();

    for (int i = 0; i < textBytes.length; i++) {

        // for each byte in text, find correct character
        // draw only that character from the image
     gc.setClip(x, y, glyphWidth, glyphHeight);

        if( textBytes[i]>='.' && textBytes[i]<='9' )
        {
            // '.', '/' and '0'..'9' sit in cells 26 to 37. For example, '0' is 48 - 46 + 26 = cell
            // 28, drawn at x - 28 * glyphWidth.
            gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '.' + 26) , y, 0);
        }else if(textBytes[i]==','){
            
             // The subtraction is always 0 here, so ',' is cell 40. The branches below place '?'
             // at 38, '\'' at 39, '-' at 41, ':' at 42, '!' at 43 and '&' at 44.
             gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - ','+ 40) , y, 0);

        }else if(textBytes[i]=='?'){

             gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '?'+ 38) , y, 0);

        }else if(textBytes[i]=='\''){

             gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '\''+ 39) , y, 0);

        }else if( textBytes[i]=='!'){

               gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '!'+ 43) , y, 0);
        }else if( textBytes[i]==':'){

              gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - ':'+ 42) , y, 0);

        }else if( textBytes[i]=='-'){

                gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '-'+ 41) , y, 0);

        }else if( textBytes[i]=='&'){

                gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '&'+ 44) , y, 0);

        }else if( textBytes[i]=='(' || textBytes[i]==')'){
                // '(' is cell 45 and ')' is cell 46, because ')' is one code past '('.
                gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - '('+ 45) , y, 0);

        }else{

                // 'A'..'Z' are cells 0 to 25. A space gives index -33, which moves the strip right
                // of the clip, so nothing is drawn and the pen still advances.
                gc.drawImage(fontImage,x - glyphWidth * (textBytes[i] - 'A') , y, 0);
        }
        
        // The pen advances by charSpacing, not glyphWidth. With 10-pixel cells at an 8-pixel
        // pitch, neighbouring clip windows overlap by 2 pixels.
        x += charSpacing;
    }
    // Restores a full 240x320 clip; otherwise later drawing would stay clipped to the last glyph
    // cell.
    gc.setClip(0, 0, 240, 320);
}

     /** 
     * Draws a string in multiple lines, that also scrolls
     */

    public final void drawWrapped(Graphics g,String str,int startY,int maxY, int minY){
        
        // textY and the two flags are static and are left set after the call. Both flags are true
        // while the scrolled start lies strictly between minY and maxY.
        textY=  startY +scrollY;
        if(textY>=maxY){
         
          isBottom =  false; isTop = true;
        
        }else if(textY<= minY ){
           
          isTop = false;   isBottom =true;
           
        }else{
            
            isTop = true; isBottom =true;
        }

        StringBuffer tempStringBuffer= new StringBuffer(); //temp text buffer,to parse the given text
        int lineEnd=0;
        int wordStart=0;
        String previousText="";
        // Words are added until the estimated width goes past the limit. The line as it stood
        // before that word is then drawn, and parsing restarts on the rest of the text.
        while (lineEnd != str.length()) {
            int spacePos;
            if((spacePos=str.indexOf(" ", wordStart))==-1){
                
                 //last word
                    g.setColor(0, 0, 0); //black
                    // A string with no space left, including one with no space at all, is drawn as
                    // a single final line.
                    drawString (g, tempStringBuffer.append(str.substring(wordStart)).toString(),120,textY,
                                         Graphics.HCENTER, 0, 1);
                   return;
                    
            }else{
                
              tempStringBuffer.append(str.substring(wordStart,spacePos+1));
            }

            // Width is estimated at 10 pixels per character: 26 characters (260) still fit, 27
            // characters (270) start a new line.
            if((tempStringBuffer.length()*10)>260){
               
                drawString (g, previousText,120,textY,
                                         Graphics.HCENTER, 0, 1);
                  
                // Line pitch is the menu font image height plus 5 pixels, whichever font
                // drawString used.
                textY +=  menuFont.getHeight()+5;

                tempStringBuffer.delete(0,spacePos);
                str = str.substring(lineEnd);
                lineEnd=0;
                // Stops adding lines once the pen reaches y = 260.
                if(textY>= (240 + 20))
                    break;

            }else{

                lineEnd=spacePos;
                previousText=tempStringBuffer.toString();
            }
            wordStart = lineEnd + 1;
        }
    }
    /** Target glyph width and height */
    public byte glyphWidth, glyphHeight;
    /** x amount the current character is drawn to screen */
    public byte charSpacing;
         
 }
