/*
 * Shows a menu of two green bars, START and EXIT, with a white outline on the selected one, where
 * mode 0 means START and 1 means EXIT. Key 5 either ends the MIDlet or builds a fresh game, links
 * that game back to this screen and displays it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class  start extends Canvas{
    int x=5,y=2,mode=0;
    /**
     * Read once when the canvas is built; paint uses these stored sizes.
     */
    int h = getHeight();
    int w = getWidth();
    public game ga=null;
    
    public void paint(Graphics g)
    {   
        g.setColor(50, 50, 50); 
        g.fillRect(0, 0, w, h);
        g.setColor(0, 200, 20);
        g.fillRect(x, y, w, 14);
        g.fillRect(x, y+18, w, 14);
        g.setColor(255,255,255);
        if (mode==1)
        {
            g.drawRect(x, y+18, w+5, 14);
        } else
        {
            g.drawRect(x, y, w+5, 14);
        }
        g.drawString("START", x+2, y+2, 0);
        g.drawString("EXIT", x+2, y+18, 0);
    }
    public static void destroyGame()
    {
    System.gc();
    }
    protected void keyPressed(int keyCode) 
    {
        if (keyCode==KEY_NUM2)
            {
            // Keys 2 and 8 step the selection and wrap past either end, so with two items each key
            // simply toggles.
            mode--;
            if (mode<0){mode=1;};
            this.repaint();
            };
        if (keyCode==KEY_NUM8)
            {
            mode++;
            if (mode>1){mode=0;};
            this.repaint();
            };
        if (keyCode==KEY_NUM5)
            {
            if (mode==1){main.link.notifyDestroyed();};
            if (mode==0){
                game Game= new game();
                // экран, на который игра возвращается по команде меню
                Game.Start = this;
                main.link.dis.setCurrent(Game);
            };
            
            };
    }
    public start() {
        game Game=new game();
        x=5;
        y=2;
        mode=0;
        Game=null;
    }
}
