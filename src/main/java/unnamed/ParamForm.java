/*
 * Form built from a definition table. loadForm reads the title, the forward target and the
 * argument field, then adds a text field for each component whose spec starts with "tb ". Fields
 * are kept by component id, so Ok reads the field named by forward_arg, replaces its spaces with
 * '+', and loads forward plus that value as a page; Back only clears screens.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ParamForm extends Form implements CommandListener, NamedInterface {
    private Logger logger = ((Logger) ServiceRegistry.getInstance().lookup(Logger.className));
    private Hashtable fields = new Hashtable();
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String forward = null;
    private String forwardArg = null;
    private Command okCommand = new Command("Ok", Command.ITEM, 1);
    private Command backCommand = new Command("Back", Command.BACK, 0);

    public ParamForm(String title) {
        super(title);
        boolean toggle = Options.toggle;
        addCommand(this.backCommand);
        addCommand(this.okCommand);
        setCommandListener(this);
        if (ServiceRegistry.changed) {
            Options.toggle = !toggle;
        }
    }

    private void addFieldFromArgs(String compId, Hashtable definition) {
        // The label and maximum size come from the keys <id>_arg1 and <id>_arg2; e.g. comp2 reads
        // comp2_arg1 and comp2_arg2, and a missing or non-numeric size throws
        // NumberFormatException.
        addTextField(compId, (String) definition.get(compId + "_arg1"), Integer.parseInt((String) definition.get(compId + "_arg2")));
    }

    public void loadForm(Hashtable definition) {
        boolean toggle = Options.toggle;
        this.forward = (String) definition.get("forward");
        this.forwardArg = (String) definition.get("forward_arg");
        setTitle((String) definition.get("title"));
        // Components are numbered comp1 to compN, counting from 1 and including N; ncomps must be
        // present and numeric, and every compI up to it must exist, or startsWith throws.
        int n = Integer.parseInt((String) definition.get("ncomps"));
        int i = 1;
        while (toggle || i <= n) {
            String comp = (String) definition.get("comp" + i);
            if (comp.startsWith("tb ")) {
                addFieldFromArgs("comp" + i, definition);
            }
            i++;
            toggle = false;
        }
    }

    public void addTextField(String compId, String text, int maxSize) {
        TextField field = new TextField(text, "", maxSize, TextField.ANY);
        this.fields.put(compId, field);
        append(field);
    }

    public Object getFieldValue(String compId) {
        Object comp = this.fields.get(compId);
        if (comp == null) {
            return null;
        }
        if (comp instanceof TextField) {
            return ((TextField) comp).getString();
        }
        return null;
    }

    public void commandAction(Command command, Displayable disp) {
        UiController ui = (UiController) ServiceRegistry.getInstance().lookup(UiController.className);
        if (this.backCommand == command) {
            ui.clearScreens();
            if (!Options.toggle) {
                return;
            }
        }
        if (this.okCommand == command) {
            // getFieldValue returns null for an unknown id, and a null value joins the forward
            // target as the text "null".
            Object data = getFieldValue(this.forwardArg);
            if (data instanceof String) {
                data = ((String) data).replace(' ', '+');
            }
            ui.loadPage(this.forward + data);
            ui.clearScreens();
        }
    }
}
