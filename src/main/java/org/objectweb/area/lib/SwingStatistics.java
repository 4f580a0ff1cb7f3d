/*
 * Shows the same area report as the shutdown statistics, but in a Swing window and on demand. The
 * constructor builds and shows a frame holding a read-only text area below a "Display Statistics"
 * button, and registers this object as the button's listener. Each click runs actionPerformed,
 * which appends a fresh report for the bootstrap provider and the normal provider. Earlier reports
 * stay above it in the text area.
 */
package org.objectweb.area.lib;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

public class SwingStatistics
		implements ActionListener

{

    private JTextArea textArea_;
    protected DefaultAreaManager areaManager_;

    public SwingStatistics(DefaultAreaManager areaManager)
    {
        areaManager_ = areaManager;
        JFrame frame = new JFrame("Statistics "+areaManager.name_);
        frame.setSize(400,300);
        textArea_ = new JTextArea(40, 20);
        textArea_.setEditable(false);
        JPanel panel = new JPanel(new BorderLayout());
        frame.getContentPane().add(panel);
        panel.add(new JScrollPane(textArea_),BorderLayout.CENTER);
        JButton button = new JButton("Display Statistics");
        button.addActionListener(this);
        panel.add(button, BorderLayout.NORTH);
        // pack resizes the frame to its components' preferred sizes, which replaces the 400x300
        // size set earlier.
        frame.pack();
        frame.show();
    }

    protected void println(String theMessage){
        // Every line is appended and nothing clears the text area, so it keeps growing with each
        // click.
        textArea_.append(theMessage + "\n");
    }

    protected void displayArea(Area area) {
        println(area.toString());
        println("\tDescription        = "+area.getDescription());
        println("\tLimit              = "+area.getLimit());
        println("\tResourceCounter    = "+area.getResourceCounter());
        println("\tMaxResourceCounter = "+area.getMaxResourceCounter());
        println("\tTotalResourceCounter = "+ area.getTotalResourceCounter());
        println("\tResources");
        Object[] resources = area.getResources();
        for(int i=0; i<resources.length; i++ ){
            // Resources are indented two tabs here, one level deeper than in the shutdown report.
            println("\t\t["+i+"] "+resources[i]);
        }
    }

    protected void displayAreaProvider(AreaProvider areaProvider) {

        //displaying the Area if it is a SingletonAreaProvider
        if(areaProvider instanceof SingletonAreaProvider)
            displayArea(((SingletonAreaProvider)areaProvider).singletonArea_);

        if(areaProvider instanceof DefaultAreaProvider){
            DefaultAreaProvider dap = (DefaultAreaProvider)areaProvider;
            // An area mapped under several keys is shown once per key with the same callers, since
            // call counts are kept per area.
            HashMap areas = dap.areas_;

            // getArea updates these maps under the provider's lock
            synchronized(dap) {
                //displaying the Areas for each Package
                Iterator iter = areas.keySet().iterator();
                while(iter.hasNext()) {
                    Object javaPackage = iter.next();
                    println("==================================================================");
                    Area area = (Area)areas.get(javaPackage);
                    displayArea(area);
                    println("\tCallers");
                    // The map goes from a call-site string to its match count. It is null when
                    // getArea never returned this area, and in that case only the "Callers"
                    // heading is shown.
                    HashMap callers = (HashMap)dap.callerSTE_.get(area);
                    if(callers != null) {
                        int i = 0;
                        Iterator iterCallers = callers.keySet().iterator();
                        while(iterCallers.hasNext()) {
                            //display the caller
                            Object key = iterCallers.next();
                            println("\t\t["+i+"] "+callers.get(key)+"\t"+key);
                            i++;
                        }
                    }
                    println("==================================================================");
                }
            }
        }
	}

    public void actionPerformed(ActionEvent e) {
        // The three blank lines separate this report from the ones appended by earlier clicks.
        println("");
        println("");
        println("");
        println("===== Statitics on the DefaultAreaManager named "+areaManager_.name_+" =====");
        println("===== Statitics on the bootstrapAreaProvider =====");
        displayAreaProvider(areaManager_.bootstrapAreaProvider_);
        println("===== Statitics on the AreaProvider =====");
        // areaProvider_ is null until getAreaProvider has built it; a null matches neither
        // provider type, so only the headers appear.
        displayAreaProvider(areaManager_.areaProvider_);
        println("===============================================================================");
    }
 }
