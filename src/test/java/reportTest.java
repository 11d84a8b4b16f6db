/*
 * JUnit tests that start the program on a fresh stage before each test and judge it by the pixels
 * of its canvas. Each mouse event, button fire and snapshot goes through fx, which queues the job
 * on the JavaFX thread and waits for its result, so the steps of a test run in order on that
 * thread. mouse turns canvas points into scene coordinates, pixel snapshots the canvas, and colour
 * reads an expected colour from a resource image.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the real program: report.start on a stage, the controls reached as start joins them.
class reportTest {

	private Stage stage;
	private Canvas cv;

	/**
	 * Platform.startup may run only once per JVM, so it sits in a static one-time hook; without
	 * implicit exit off, closing the first test's stage could shut the toolkit down before later
	 * tests open theirs.
	 */
	@BeforeAll
	static void startPlatform() {
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void startReport() throws Exception {
		fx(() -> {
			stage = new Stage();
			new report().start(stage);
			// Takes the first Canvas among the root VBox's children; get throws
			// NoSuchElementException if the scene has none, failing setup.
			cv = (Canvas) root().getChildren().stream().filter(n -> n instanceof Canvas).findFirst().get();
			return null;
		});
	}

	@AfterEach
	void closeStage() throws Exception {
		fx(() -> { stage.close(); return null; });
	}

	@Test
	void startShowsWhiteCanvas() throws Exception {
		assertTrue(fx(stage::isShowing));
		assertEquals("スタンプあそび", stage.getTitle());
		assertEquals(500, cv.getWidth());
		assertEquals(500, cv.getHeight());
		assertEquals(Color.WHITE, pixel(0, 0));
		assertEquals(Color.WHITE, pixel(499, 499));
	}

	@Test
	void clickStampsChosenStampCentred() throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, 250, 250);
		Color usagi = colour("usagi.png");
		// 80x60 centred on (250,250): from (210,220) to (290,280)
		assertEquals(usagi, pixel(210, 220));
		// (289,279) is the last pixel inside the stamp, and the four white checks below sit one
		// pixel outside each edge.
		assertEquals(usagi, pixel(289, 279));
		assertEquals(Color.WHITE, pixel(209, 250));
		assertEquals(Color.WHITE, pixel(290, 250));
		assertEquals(Color.WHITE, pixel(250, 219));
		assertEquals(Color.WHITE, pixel(250, 280));

		// Firing that button changes the stamp for later clicks, so the next click must show the
		// other image's colour.
		fire("くま");
		mouse(MouseEvent.MOUSE_CLICKED, 100, 400);
		assertEquals(colour("kuma.png"), pixel(100, 400));
	}

	@Test
	void pressDragAndMoveDrawNothing() throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, 250, 250);
		mouse(MouseEvent.MOUSE_DRAGGED, 300, 300);
		mouse(MouseEvent.MOUSE_MOVED, 100, 100);
		assertEquals(Color.WHITE, pixel(250, 250));
		assertEquals(Color.WHITE, pixel(300, 300));
		assertEquals(Color.WHITE, pixel(100, 100));
	}

	@Test
	void clearPaintsCanvasWhite() throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, 250, 250);
		fire("消去");
		assertEquals(Color.WHITE, pixel(250, 250));
		assertEquals(Color.WHITE, pixel(210, 220));
	}

	@Test
	void seaBackgroundCoversCanvasAndStamp() throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, 250, 250);
		fire("海");
		Color umi = colour("umi.jpg");
		assertEquals(umi, pixel(0, 0));
		assertEquals(umi, pixel(250, 250));
		assertEquals(umi, pixel(499, 499));
	}

	@Test
	void saveWritesCanvasToSutampPng() throws Exception {
		File file = new File("sutamp.png");
		// Removing any old file first keeps a file left by an earlier run from passing the test.
		file.delete();
		try {
			mouse(MouseEvent.MOUSE_CLICKED, 250, 250);
			fx(() -> {
				MenuBar mb = (MenuBar) root().getChildren().get(0);
				Menu menu = mb.getMenus().get(0);
				assertEquals("ツール", menu.getText());
				menu.getItems().get(0).fire();
				return null;
			});
			// The file is read right after fx returns, so the test needs the menu item's handler
			// to have written it by then.
			Image saved = new Image(file.toURI().toString());
			assertEquals(500, saved.getWidth());
			assertEquals(500, saved.getHeight());
			assertEquals(colour("usagi.png"), saved.getPixelReader().getColor(250, 250));
			assertEquals(Color.WHITE, saved.getPixelReader().getColor(0, 0));
		} finally {
			file.delete();
		}
	}

	private VBox root() {
		return (VBox) stage.getScene().getRoot();
	}

	/**
	 * Buttons are found by CSS id, so the id passed here must match the id set on the button.
	 */
	private void fire(String id) throws Exception {
		fx(() -> { ((ButtonBase) stage.getScene().lookup("#" + id)).fire(); return null; });
	}

	private void mouse(EventType<MouseEvent> type, double x, double y) throws Exception {
		fx(() -> {
			// MouseEvent takes scene coordinates and fireEvent derives the canvas-local ones from
			// them; without this step, handlers would see points shifted by the canvas's offset
			// under the menu bar.
			Point2D p = cv.localToScene(x, y);
			Event.fireEvent(cv, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			return null;
		});
	}

	private Color pixel(int x, int y) throws Exception {
		SnapshotParameters params = new SnapshotParameters();
		params.setFill(Color.TRANSPARENT); // so that white comes from the canvas itself
		return fx(() -> cv.snapshot(params, null).getPixelReader().getColor(x, y));
	}

	private static Color colour(String resource) {
		// An Image built from a path with no scheme loads it from the classpath; only its top-left
		// pixel is used as the expected colour.
		return new Image(resource).getPixelReader().getColor(0, 0);
	}

	private static <T> T fx(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		// Exceptions thrown in the job, failed assertions included, come back wrapped in
		// ExecutionException, and a job taking over 10 seconds gives TimeoutException.
		return task.get(10, TimeUnit.SECONDS);
	}
}
