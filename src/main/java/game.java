/*
 * Runs one maze level on a canvas. The constructor fills a 7 by 7 grid of cell codes. paint draws
 * the grid at a scrollable pixel offset and puts the player square on top. keyPressed routes each
 * key by mode, either to shifting that offset or to check, which reads the target cell and then
 * moves the player, opens a cell or ends the level. The menu command sets gameOver, and the next
 * paint hands the display back to the start screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class game extends Canvas implements CommandListener {
    /**
     * Cell codes in row-major order: 0 floor, 1 wall, 2 and 3 outlined cells that the player can
     * enter, and 4 the filled blue cell.
     */
    public int[] lvl1;
    public int[] lvl2;
    /**
     * Selects the maze that paint draws and check reads. With any value other than 1, no maze is
     * drawn and no move changes the player.
     */
    public int current;
    public int lvl1x = 7;
    public int lvl1y = 7;
    /**
     * Pixel offset of the maze's top-left corner. Each cell is 10 pixels square, so cell (i, j) is
     * drawn at (x+i*10, y+j*10).
     */
    public int x;
    public int y;
    public int mode = 0;
    //Флаг GameOver
    public boolean gameOver=false;
    //Позиция игрока
    public int plrX=1;
    public int plrY=1;
    
    Command exit = new Command("Выход", Command.EXIT, 0); 
    Command menu = new Command("Меню",Command.OK,1);;

    /**
     * Screen that paint returns to on game over; start sets it right after it constructs a game.
     */
    public start Start = null;

    /**
     * Draws in layers: background, maze, Game Over text, player and label. The player is drawn
     * after the cells, so it stays visible over any cell.
     */
    public void paint(Graphics g) {
        //очищаем экран
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight() );
        switch (current) {
            case 1:
                //рисуем лабиринт
                for (int j=0; j<lvl1y; j++){
                    for (int i=0; i<lvl1x; i++){
                        // For example, cell (3,3) is lvl1[3*7+3] = lvl1[24], the code-3 cell in
                        // the starting layout.
                        switch (lvl1[j*lvl1x+i]){
                            case 1:
                                //стена
                                g.setColor(50,50,50);
                                g.fillRect(x+i*10,y+j*10 , 10, 10 );
                                break;
                            case 2:
                                //дверь в др. комнату
                                g.setColor(0,250,250);
                                g.drawRect(x+i*10,y+j*10 , 9, 9 );
                                break;
                            case 3:
                                //дверь
                                g.setColor(250,250,0);
                                g.drawRect(x+i*10,y+j*10 , 9, 9);
                                break;
                            case 4:
                                //выход из лабиринта
                                g.setColor(0,0,255);
                                g.fillRect(x+i*10,y+j*10 , 10, 10);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                
                break;
        }
        if (gameOver){
            // Mode 9 matches no case in keyPressed, so keys stop acting on this canvas.
            this.mode =9;
            g.setColor(250, 0, 0);
            g.drawString("Game Over", getWidth()/2-20, getHeight()/2-6, 0);
            main.link.dis.setCurrent(Start);
            start.destroyGame();
        }
        g.setColor(0, 200, 0);
        g.fillRect(x+this.plrX*10,y+this.plrY*10 , 10, 10);
        g.setColor(200, 0, 0);
        if (mode==0)
        {
            g.drawString("scroll mode", 0, 0, 0);
        }
    }
    
    protected void keyPressed(int keyCode) {
        // Modes: 0 scrolls the view, 1 moves the player, 3 waits after the yellow door, 9 is game
        // over.
        switch (mode){
            case 0:   
                // режим изучения лабиринта
                switch(keyCode)
                {

                    case KEY_NUM0:
                        this.mode+=1;
                        this.repaint();
                        break;

                    case KEY_NUM2:
                        // Each step moves the offset by one pixel, so one press shifts the maze 5
                        // pixels. Key 2 shifts it down, which is the opposite of key 2 in mode 1.
                        for (int i=0; i<5; i++){
                            y+=1;
                            this.repaint();
                        }
                        break;
                    case KEY_NUM4:
                        for (int i=0; i<5; i++){
                            x+=1;
                            this.repaint();
                        }
                        break;
                    case KEY_NUM6:
                        for (int i=0; i<5; i++){
                            x-=1;
                            this.repaint();
                        }
                        break;
                    case KEY_NUM8:
                        for (int i=0; i<5; i++){
                            y-=1;
                            this.repaint();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // режим перехода на клетки по лабиринту
                switch(keyCode)
                {

                    case KEY_NUM0:
                        this.mode-=1;
                        this.repaint();
                        break;

                    case KEY_NUM2:

                            this.check(this.plrX,this.plrY-1);
                            this.repaint();

                        break;
                    case KEY_NUM4:

                            this.check(this.plrX-1,this.plrY);
                            this.repaint();

                        break;
                    case KEY_NUM6:

                            this.check(this.plrX+1,this.plrY);
                            this.repaint();

                        break;
                    case KEY_NUM8:

                            this.check(this.plrX,this.plrY+1);
                            this.repaint();

                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Any key with a nonzero code restarts at (1,1). lvl1 is not rebuilt, so a cell
                // cleared by a code-2 step stays floor.
                if(keyCode!=0){
                //Начальные установки
                    this.plrX=1;
                    this.plrY=1;
                    this.mode=1;
                    this.repaint();
                }
                break;
            default:
                break;
        }

    }
    
    /**
     * Parameters x and y are grid coordinates and shadow the offset fields. The border of lvl1 is
     * walls plus one code-4 cell, and neither code moves the player, so a move from inside never
     * indexes outside the array.
     */
    public void check(int x, int y){
        switch (this.current){
            case 1:
                //Первый лабиринт
                switch (lvl1[y*this.lvl1y+x]){
                    case 0:
                        //Свободная клетка
                        this.plrX = x;
                        this.plrY = y;
                        break;
                    case 1:
                        //Стена. Не делайте ничего

                        break;
                    case 2:
                        //Дверь в другую комнату
                        this.lvl1[24] = 0;
                    this.plrX = x;
                    this.plrY = y;
                        break;
                    case 3:
                        //Выход в следущей лабиринт
                    this.plrX = x;
                    this.plrY = y;
                        this.mode = 3;
                        break;
                    // Code 4 lands here, so the blue cell at (0,5) never takes the player.
                    default:
                        
                        break;                                            
                }
                break;
            case 2:
                //Второй лабиринт
                break;
            default:
                
                break;
        }
    }
    
    //Обработчик системных комманд
    public void commandAction(Command c, Displayable d){
        if (c == exit){
           main.link.notifyDestroyed();
        }
        if (c==menu){
           // The repaint shows Game Over, and paint switches back to the start screen.
           this.gameOver=true;
           this.repaint();
        }
    }

    //Конструктор
    public game() {
        this.setCommandListener(this);
        this.addCommand(exit);
        this.addCommand(menu);
        x=0;
        y=0;
        lvl1 = new int[]{
            1,1,1,1,1,1,1,
            1,0,0,0,0,2,1,
            1,1,1,0,1,1,1,
            1,1,1,3,1,1,1,
            1,1,1,0,1,1,1,
            4,0,0,0,0,1,1,
            1,1,1,1,1,1,1,
        };
        current = 1;
        
    }
}
