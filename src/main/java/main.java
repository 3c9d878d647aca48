/*
 * Starts the program: startApp stores this MIDlet in the static link, through which the other
 * screens reach the display and exit, then shows the start menu.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {
public Display dis;
public static main link;

public void startApp()
{
    main.link=this;
    start Start=new start();
    dis = Display.getDisplay(this);
    dis.setCurrent(Start);
}

public void pauseApp() 
{
    
}

public void destroyApp(boolean unconditional) 
{
    
}

}
