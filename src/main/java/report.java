/*
 * A JavaFX stamp-drawing window: a 500x500 canvas, buttons that choose a stamp or clear the
 * canvas, radio buttons that paint a background, and a menu item that saves the canvas as a PNG.
 * All handlers are inner classes that share the outer fields, so start must create the canvas and
 * load every image before any handler runs. A canvas click stores the position and calls
 * drawCanvas, which stamps the image held in currentImage. A stamp button only swaps currentImage;
 * later clicks draw the new stamp.
 */
import java.io.File;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class report extends Application {

	private Canvas cv;
	/**
	 * Written by the mouse handler just before it calls drawCanvas, which reads them as the stamp
	 * centre.
	 */
	private double clickX, clickY;
	/**
	 * Recomputed on every draw from the current stamp's size.
	 */
	private double halfWidth, halfHeight;
	/**
	 * The stamp drawn on the next click; replaced only by the stamp buttons.
	 */
	private Image currentImage;
	private Image usagi;
	private Image kuma;
	private Image kurage;
	private Image sakana;
	private Image iruka;
	private Image hito;
	private Image forestBackground;
	private Image seaBackground;
	private Image skyBackground;

	public void start(Stage stage) throws Exception {
		/*メニュー設定*/
		MenuBar mb=new MenuBar();
		mb.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY,null,null)));
		Menu menu=new Menu("ツール");
		MenuItem hozon=new MenuItem("保存");
		hozon.setId("保存");

		mb.getMenus().add(menu);
		menu.getItems().add(hozon);

		MyEventHandler4 eh4=new MyEventHandler4();
		// Registered on the Menu rather than the item, so the handler reads the event target's id
		// to tell which item fired.
		menu.addEventHandler(ActionEvent.ANY, eh4);

		/*スタンプ設定*/
		currentImage=new Image("usagi.png");//初期
		usagi=new Image("usagi.png");
		kuma=new Image("kuma.png");
		kurage=new Image("kurage.png");
		sakana=new Image("sakana.png");
		iruka=new Image("iruka.png");
		hito=new Image("hito.png");

		/*背景設定*/
		forestBackground=new Image("mori.jpg");
		seaBackground=new Image("umi.jpg");
		skyBackground=new Image("sora.jpg");

		/*キャンバス設定*/
		cv=new Canvas(500,500);
		GraphicsContext gc=cv.getGraphicsContext2D();
		gc.setFill(Color.WHITE);
		// A new canvas is transparent; filling it white gives saved PNGs an opaque background.
		gc.fillRect(0,0,cv.getWidth(),cv.getHeight());

		MyEventHandler eh=new MyEventHandler();
		// Receives every mouse event; the handler itself keeps only clicks.
		cv.addEventHandler(MouseEvent.ANY, eh);

		Label label[]=new Label[2];
		label[0]=new Label("★スタンプ★");
		label[1]=new Label("★背景★");

		Button btn[]=new Button[7];
		btn[0]=new Button("うさぎ");
		btn[1]=new Button("くま");
		btn[2]=new Button("くらげ");
		btn[3]=new Button("さかな");
		btn[4]=new Button("イルカ");
		btn[5]=new Button("ひと");
		btn[6]=new Button("消去");

		// Handlers choose their action by comparing these ids, so a changed id needs the matching
		// string changed in MyEventHandler2.
		btn[0].setId("うさぎ");
		btn[1].setId("くま");
		btn[2].setId("くらげ");
		btn[3].setId("さかな");
		btn[4].setId("イルカ");
		btn[5].setId("ひと");
		btn[6].setId("消去");

		MyEventHandler2 eh2=new MyEventHandler2();
		btn[0].addEventHandler(ActionEvent.ANY, eh2);
		btn[1].addEventHandler(ActionEvent.ANY, eh2);
		btn[2].addEventHandler(ActionEvent.ANY, eh2);
		btn[3].addEventHandler(ActionEvent.ANY, eh2);
		btn[4].addEventHandler(ActionEvent.ANY, eh2);
		btn[5].addEventHandler(ActionEvent.ANY, eh2);
		btn[6].addEventHandler(ActionEvent.ANY, eh2);

		HBox hb=new HBox();
		ObservableList obl1 = hb.getChildren();
		obl1.add(btn[0]);
		obl1.add(btn[1]);
		obl1.add(btn[2]);
		obl1.add(btn[3]);
		obl1.add(btn[4]);
		obl1.add(btn[5]);
		obl1.add(btn[6]);
		hb.setPadding(new Insets(10));
		hb.setSpacing(10);

		RadioButton radio[]=new RadioButton[3];
		radio[0]=new RadioButton("森");
		radio[1]=new RadioButton("海");
		radio[2]=new RadioButton("空");

		radio[0].setId("森");
		radio[1].setId("海");
		radio[2].setId("空");

		// The group keeps only one background marked as selected, but the canvas keeps whatever
		// was painted before.
		ToggleGroup group=new ToggleGroup();
		radio[0].setToggleGroup(group);
		radio[1].setToggleGroup(group);
		radio[2].setToggleGroup(group);

		MyEventHandler3 eh3=new MyEventHandler3();
		radio[0].addEventHandler(ActionEvent.ANY, eh3);
		radio[1].addEventHandler(ActionEvent.ANY, eh3);
		radio[2].addEventHandler(ActionEvent.ANY, eh3);



		HBox hb2=new HBox();
		ObservableList obl2 = hb2.getChildren();
		obl2.add(radio[0]);
		obl2.add(radio[1]);
		obl2.add(radio[2]);
		hb2.setPadding(new Insets(10));
		hb2.setSpacing(10);

		VBox vb=new VBox();
		ObservableList obl=vb.getChildren();
		obl.add(mb);
		obl.add(label[0]);
		obl.add(hb);
		obl.add(label[1]);
		obl.add(hb2);
		obl.add(cv);
		// With no background, the scene's light green fill shows around the controls.
		vb.setBackground(null);

		Scene sc=new Scene(vb);
		sc.setFill(Color.LIGHTGREEN);

		stage.setScene(sc);
		stage.setTitle("スタンプあそび");
		stage.show();

	}
	private void drawCanvas() { //Canvasに描く
		GraphicsContext gc = cv.getGraphicsContext2D();

		// Offsets by half the image size so the click lands at the image centre: a 100x80 stamp
		// clicked at (250,250) is drawn from (200,210).
		halfWidth = 0.5 * currentImage.getWidth(); //中心を設定したいので，0.5倍している
		halfHeight = 0.5 * currentImage.getHeight();
		gc.drawImage(currentImage, clickX - halfWidth, clickY - halfHeight);
	}
	private class MyEventHandler2 implements EventHandler<ActionEvent>{
		public void handle(ActionEvent e) {
			Button btn=(Button)e.getTarget();
			String id=btn.getId();
			// Each id matches at most one branch, so only one action runs per press.
			if(id.equals("うさぎ")) {
				currentImage=usagi;
			}
			if(id.equals("くま")) {
				currentImage=kuma;
			}
			if(id.equals("くらげ")) {
				currentImage=kurage;
			}
			if(id.equals("さかな")) {
				currentImage=sakana;
			}
			if(id.equals("イルカ")) {
				currentImage=iruka;
			}
			if(id.equals("ひと")) {
				currentImage=hito;
			}
			// Erases stamps and backgrounds alike; the chosen stamp stays selected.
			if(id.equals("消去")) {
				GraphicsContext gc = cv.getGraphicsContext2D();
				gc.setFill(Color.WHITE);
				gc.fillRect(0,0,cv.getWidth(),cv.getHeight());
			}
		}
	}
	private class MyEventHandler3 implements EventHandler<ActionEvent>{
		public void handle(ActionEvent e) {
			RadioButton radio=(RadioButton)e.getTarget();
			String id=radio.getId();
			GraphicsContext gc = cv.getGraphicsContext2D();
			if(id.equals("森")) {
				// Drawn at natural size from the top-left, over any stamps already there.
				gc.drawImage(forestBackground, 0, 0);
			}
			if(id.equals("海")) {
				gc.drawImage(seaBackground, 0, 0);
			}
			if(id.equals("空")) {
				gc.drawImage(skyBackground, 0, 0);
			}
		}
	}
	private class MyEventHandler4 implements EventHandler<ActionEvent>{
		public void handle(ActionEvent e) {
			MenuItem save=(MenuItem)e.getTarget();
			String id=save.getId();
			if(id.equals("保存")) {
				// Sized from the canvas, so a 500x500 canvas yields a 500x500 image.
				WritableImage image=new WritableImage((int)cv.getWidth(),(int)cv.getHeight());
				// Null parameters take the default snapshot settings.
				cv.snapshot(null, image);
				// A relative path, so the file lands in the working directory and each save
				// overwrites it.
				File file=new File("sutamp.png");
				try {
					ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
				}
				catch(Exception e_){
					// showAndWait blocks until the user dismisses the error dialog.
					new Alert(Alert.AlertType.ERROR, "sutamp.png に保存できませんでした。\n"+e_.getMessage()).showAndWait();
				}
			}
		}
	}
	private class MyEventHandler implements EventHandler<MouseEvent> { //クリックの位置情報
		public void handle(MouseEvent e) {
			EventType<? extends MouseEvent> et = e.getEventType();
			// Presses, moves and drags are ignored; only a completed click stamps.
			if (et == MouseEvent.MOUSE_CLICKED) {
				clickX = e.getX();
				clickY = e.getY();

				drawCanvas();
			}
		}
	}
	public static void main(String[] args) {
		// Creates the Application instance and calls start on the JavaFX thread.
		launch(args);
	}
}
