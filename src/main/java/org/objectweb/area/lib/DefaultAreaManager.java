package org.objectweb.area.lib;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.AreaManager;
import org.objectweb.area.api.AreaProvider;

/**
 * Area manager implementation. A DefaultAreaManager is initialized with a name :
 * <ul>
 * <li>When the area manager is asked to provide an area provider under non-bootstrap JVM conditions,
 * it configures itself (i.e. set its attributes) with properties named :
 * {@link #TRACE_FLAG_PROPERTY_NAME},
 * {@link #ALARM_CLASS_PROPERTY_NAME},
 * {@link #AREA_CLASS_PROPERTY_NAME},
 * {@link #AREA_PROVIDER_CLASS_PROPERTY_NAME},
 * {@link #CONFIGURATION_FILE_PROPERTY_NAME}
 * <li>The call to {@link #getAreaProvider()} return the unique new area provider.</li>
 * <li>When the area manager is asked to provide an area provider under bootstrap JVM conditions,
 * it returns the bootstrap area provider</li>
 * </ul>
 * Once the unique and normal area provider is built, calls to {@link #getAreaProvider()}
 * return the unique area provider built.
 * <p>
 *
 * @see org.objectweb.area.api.AreaProvider
 *
 */
public class DefaultAreaManager
    implements AreaManager
{

    /**
     * System property name for activating trace of the area management
     */
    public final static String TRACE_FLAG_PROPERTY_NAME = "trace";

    /**
     * Default trace flag value
     */
    public final static String DEFAULT_TRACE_FLAG = "false";

    /**
     * System property name for the name of an alarm class witch will be used
     * as the default alarm
     */
    public final static String ALARM_CLASS_PROPERTY_NAME = "alarm.class";

    /**
     * Default alarm class name implementation
     */
    public final static String DEFAULT_ALARM_CLASS =
        DefaultAlarm.class.getName();

    /**
     * System property name for the name of an concrete class witch will be used
     * for the concrete Area provided
     */
    public final static String AREA_CLASS_PROPERTY_NAME = "area.class";

    /**
     * Default area class name implementation
     */
    public final static String DEFAULT_AREA_CLASS =
        DefaultArea.class.getName();

    /**
     * System property name for the name of an concrete AreaProvider
     * class witch will be used.
     */
    public final static String AREA_PROVIDER_CLASS_PROPERTY_NAME = "area.provider.class";

    /**
     * Default AreaProvider class name implementation
     */
    public final static String DEFAULT_AREA_PROVIDER_CLASS =
        DefaultAreaProvider.class.getName();


    /**
     * Every property name here is looked up with the manager name as prefix, see getProperty.
     */
    public final static String CONFIGURATION_FILE_PROPERTY_NAME = "configuration.file";

    public final static String BOOTSTRAP_AREA_DESCRIPTION = "JRE bootstrap area";
    /**
     * Fixed limit of the bootstrap area. Its alarm is the one built in the constructor and is
     * never replaced later.
     */
    public final static int BOOTSTRAP_AREA_LIMIT = 20;

    protected String name_;
    protected boolean trace_;
    protected Alarm defaultAlarm_;
    protected String defaultAreaClassName_;
    protected AreaProvider bootstrapAreaProvider_;
    protected AreaProvider areaProvider_;


    /**
     * Constructs an AreaManager with a name
     */
    public DefaultAreaManager(String name)
    {
        name_ = name;
        trace_ = false;
        defaultAlarm_ = new DefaultAlarm();
        defaultAreaClassName_ = DefaultAreaManager.DEFAULT_AREA_CLASS;

        // Built at construction so a provider exists before system properties or a context class
        // loader are available.
        bootstrapAreaProvider_ = new SingletonAreaProvider(
            new NoLockArea(BOOTSTRAP_AREA_DESCRIPTION, BOOTSTRAP_AREA_LIMIT,
                defaultAlarm_, null));
        areaProvider_ = null;
    }

    /**
     * Trace message if the enable flag is activated
     * @param message
     */
    protected void trace(String message)
    {
        // Prints only after getAreaProvider has set trace_ from the property.
        if (trace_ && System.out != null) {
            System.out.println(message);
        }
    }

    /**
     * Creates a new instance of the specified classname
     * @param className Name of the class to instanciate
     * @return A new instance of the specified class
     */
    protected Object newInstance(String className)
    {
        // Without a context class loader, Class.forName loads through this class's own loader. Any
        // failure, such as a missing class or no accessible no-arg constructor, surfaces as an
        // Error.
        try {
            Class clazz;
            if (isJvmNotInitialized()) {
                clazz = Class.forName(className);
            }
            else {
                clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
            }
            return clazz.newInstance();
        }
        catch (Throwable t) {
            throw new Error(t);
        }
    }

    /**
     * Retrieves a property or computes defaultValue
     *
     * @param property name of the property to get
     * @param defaultValue default value for the property
     * @return new property value
     * @see System#getProperty(java.lang.String)
     */
    protected String getProperty(String property, String defaultValue)
    {
        // With manager name "app", property "trace" reads the system property "app.trace".
        return System.getProperty(name_ + '.' + property, defaultValue);
    }

    /**
     * Checks whether the JVM is still bootstrapping (no system properties
     * or no context class loader yet).
     *
     * @return true if the JVM is not initialized
     */
    protected boolean isJvmNotInitialized()
    {
        return System.getProperties() == null || Thread.currentThread() == null
            || Thread.currentThread().getContextClassLoader() == null;
    }

    /**
     * Reads and parses a configuration file.
     */
    public void readConfigurationFile(String configurationFile)
    {
        SAXHandler saxHandler = new SAXHandler();
        saxHandler.readConfigurationFile(configurationFile, areaProvider_,
                                         defaultAlarm_,
                                         defaultAreaClassName_);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append("[name=");
        sb.append(name_);
        sb.append(",bootstrapAreaManager=");
        sb.append(bootstrapAreaProvider_);
        sb.append(",areaManager=");
        sb.append(areaProvider_);
        sb.append(']');
        return sb.toString();
    }

    // AreaManager implementation

    public synchronized AreaProvider getAreaProvider()
    {
        // Once built, the provider is returned without reading the properties again.
        if (areaProvider_ != null) {
            return areaProvider_;
        }
        else if (isJvmNotInitialized()) {
            // Not cached, so a later call made after the JVM is up still builds the configured
            // provider.
            return bootstrapAreaProvider_;
        }

        // for trace
        trace_ = Boolean.valueOf(getProperty(TRACE_FLAG_PROPERTY_NAME,
                                             DEFAULT_TRACE_FLAG)).booleanValue();

        // for alarm
        String property = getProperty(ALARM_CLASS_PROPERTY_NAME,
                                      DEFAULT_ALARM_CLASS);
        // Replaced before the configuration file is read, so areas built from it get this alarm.
        defaultAlarm_ = (Alarm) newInstance(property);

        // for default area configuration
        defaultAreaClassName_ = getProperty(AREA_CLASS_PROPERTY_NAME,
                                            DEFAULT_AREA_CLASS);

        // for area management
        property = getProperty(AREA_PROVIDER_CLASS_PROPERTY_NAME,
                               DEFAULT_AREA_PROVIDER_CLASS);
        // Must be stored before readConfigurationFile, which hands areaProvider_ to the parser.
        areaProvider_ = (AreaProvider) newInstance(property);

        // for user configuration of area
        property = getProperty(CONFIGURATION_FILE_PROPERTY_NAME,
                               name_ + ".xml");

        // If the configured file fails, the stack trace goes to stderr and the default
        // "<name>.xml" is read instead. A failure there propagates to the caller, with
        // areaProvider_ already cached.
        try {
            readConfigurationFile(property);
        }
        catch (Throwable t) {
            t.printStackTrace(System.err);
            readConfigurationFile(name_ +".xml");
        }
        trace(toString());

        return areaProvider_;
    }


    public AreaProvider getBootstrapAreaProvider()
    {
        return bootstrapAreaProvider_;
    }

}
