package edu.telravel.designer.stub;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.PropertySource;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * A stand-in for the Designer server, answering only the calls the Swing client makes (see
 * shared/ENDPOINTS.md), on http://localhost:8081/designer by default.
 * <p>
 * It keeps what it is given in an in-memory H2 store ({@link Store}; tables in schema.sql, seed in
 * data.sql and seed-objects.json) and computes every answer from it, using the DTO classes of
 * 003_shared so both ends share one JSON shape. Sign-in ({@link Sessions}) accepts exactly the
 * seeded users with their passwords. There is one controller per client proxy class. Its static files
 * under static/logos/ (logos.txt and blank images, at /designer/logos/) stand in for the logo host.
 * <p>
 * Start it with {@code mvn -f stubs/designer-server/pom.xml spring-boot:run}, with
 * {@code java -jar target/designer-server-1.0.0-exec.jar}, or in-process from a test with
 * {@link #start(int)} (port 0 picks a free port, see {@link #port}) or
 * {@code SpringApplication.run(DesignerServerApplication.class, "--server.port=8081")}; each start
 * gets its own fresh store. Settings are in designer-server.properties, loaded with
 * {@code @PropertySource} so that an application.properties of a client test does not hide them.
 */
@SpringBootApplication
@PropertySource("classpath:designer-server.properties")
public class DesignerServerApplication implements WebMvcConfigurer {

    private final Sessions sessions;

    public DesignerServerApplication(final Sessions sessions) {
        this.sessions = sessions;
    }

    public static void main(final String[] args) {
        SpringApplication.run(DesignerServerApplication.class, args);
    }

    /** Starts the stand-in on the given port (0: any free port); close the context to stop it. */
    public static ConfigurableApplicationContext start(final int port) {
        return SpringApplication.run(DesignerServerApplication.class, "--server.port=" + port);
    }

    /** The port a started stand-in listens on. */
    public static int port(final ConfigurableApplicationContext context) {
        return ((WebServerApplicationContext) context).getWebServer().getPort();
    }

    /** Every call but the status probe and the login itself needs a live session. */
    @Override
    public void addInterceptors(final InterceptorRegistry registry) {
        registry.addInterceptor(sessions).addPathPatterns("/rest/**", "/instruments/**")
                .excludePathPatterns("/rest/status", "/rest/login");
    }
}
