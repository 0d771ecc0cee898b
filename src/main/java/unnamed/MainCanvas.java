/*
 * Screen built on DefinitionTask that routes its soft commands to services found in the registry.
 * Home clears screens, steps back and loads the home page. Close steps back and either loads a
 * pending page or returns to the displayable recorded by stop. Exit calls the Exiter service, and
 * select and log pass to the superclass.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class MainCanvas extends DefinitionTask implements Stoppable {
    private Display display;
    private Displayable previous;
    ServiceRegistry services = ServiceRegistry.getInstance();
    private String pendingForward = null;

    public MainCanvas(Display display) {
        super(display);
        this.previous = null;
        this.display = display;
        this.active = false;
        setupCommands();
        // The home command added by setupCommands is removed at once, so this screen does not
        // offer it.
        removeCommand(this.homeCommand);
    }

    public void keyPressed(int code) {
        switch (getGameAction(code)) {
            default:
                super.keyPressed(code);
                return;
        }
    }

    public void stop() {
        // Only the first call records the displayable that was current, so repeated stops keep the
        // original screen for close to return to.
        if (this.previous == null) {
            this.previous = this.display.getCurrent();
        }
        this.display.setCurrent(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        boolean more = Options.toggle;
        if (cmd == this.selectCommand || cmd == this.logCommand) {
            super.commandAction(cmd, d);
            if (!more) {
                return;
            }
        }
        if (cmd == this.homeCommand) {
            UiController ui = (UiController) this.services.lookup(UiController.className);
            ui.clearScreens();
            ui.goBack();
            ui.loadPage(this.homePage);
            if (!more) {
                return;
            }
        }
        if (cmd == this.closeCommand) {
            UiController ui = (UiController) this.services.lookup(UiController.className);
            ui.goBack();
            if (this.pendingForward != null) {
                ui.loadPage(this.pendingForward);
                ui.clearScreens();
                if (!more) {
                    return;
                }
            }
            this.display.setCurrent(this.previous);
            if (!more) {
                return;
            }
        }
        if (cmd == this.exitCommand) {
            ((Exiter) this.services.lookup(Exiter.className)).exit();
        }
    }
}
