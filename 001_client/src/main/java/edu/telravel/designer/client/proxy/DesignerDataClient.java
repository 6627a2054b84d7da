package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.ws.command.UpdateRequest;

import java.util.Objects;

import javax.annotation.Nullable;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * A client for the {@code /rest/data} endpoints.
 */
public class DesignerDataClient extends DesignerRestClient {

  /**
   * All data paths are relative to "/rest/data".
   */
  public DesignerDataClient() {
    super("/rest/data");
  }

  /**
   * The Class argument fills {doClassName} and also sets the response type.
   */
  public <T> T getDesignerObject(final int instrumentId, final Class<T> doClass) throws ClientProxyException {
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/{doClassName}")
        .pathVariable(instrumentId)
        .pathVariable(doClass);

    try {
      return this.get(queryBuilder, doClass);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to get data:", ex);
    }
  }

  /**
   * This overload selects the object by ID as a third path segment. Its calls follow the
   * placeholder order: instrument, class, then object.
   */
  public <T> T getDesignerObject(final int instrumentId, final int objectId, final Class<T> doClass)
      throws ClientProxyException {
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/{doClassName}/{objectId}")
        .pathVariable(instrumentId)
        .pathVariable(doClass)
        .pathVariable(objectId);

    try {
      return this.get(queryBuilder, doClass);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to get data:", ex);
    }
  }

  /**
   * This overload uses the same path as the whole-object lookup but narrows it with a "name" query
   * parameter.
   */
  public <T> T getDesignerObject(final int instrumentId, final String name,
                                 final Class<T> doClass) throws ClientProxyException {
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/{doClassName}")
        .pathVariable(instrumentId)
        .pathVariable(doClass)
        .queryParam("name", name);

    try {
      return this.get(queryBuilder, doClass);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to get data:", ex);
    }
  }

  /**
   * Retrieves a design rule object matching the current selection from the server, using the
   * {@link DesignerZone#QUEX} zone.
   *
   * @param context    a description of selected nodes as required by {@link OpContext}
   * @param doClassName the class of the desired {@link DesignerObject}
   * @param <T>        the type of the desired {@code DesignerObject}
   * @return the {@code DesignerObject} matching the specified {@code context} and {@code doClassName}
   * @throws ClientProxyException if the client request fails
   */
  @Nullable
  public <T> T getDesignerObject(final OpContext context, final Class<T> doClassName) throws ClientProxyException {
    // This always uses DesignerZone.QUEX. Call the zone overload for any other zone.
    return getDesignerObject(DesignerZone.QUEX, context, doClassName);
  }

  /**
   * Retrieves a design rule object matching the current selection from the server.
   *
   * @param zone       the server zone
   * @param context    a description of selected nodes as required by {@link OpContext}
   * @param doClassName the class of the desired {@link DesignerObject}
   * @param <T>        the type of the desired {@code DesignerObject}
   * @return the {@code DesignerObject} matching the specified {@code context} and {@code doClassName}
   * @throws ClientProxyException if the client request fails
   */
  @Nullable
  public <T> T getDesignerObject(final DesignerZone zone, final OpContext context,
                                 final Class<T> doClassName) throws ClientProxyException {
    // This path is built against the zone, not an instrument. The selection is passed in the
    // "context" query parameter.
    var queryBuilder = queryBuilder(zone, "/{doClassName}")
        .pathVariable(doClassName)
        .queryParam("context", context);
    try {
      return this.get(queryBuilder, doClassName);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to get data:", ex);
    }
  }

  /**
   * Saves a {@link DesignerObject} of the specified {@link DesignerObject} type at the specified {@link OpContext}.
   *
   * @param zone               the server zone
   * @param context            a description of selected nodes as required by {@link OpContext}
   * @param designerObject     the modified {@code DesignerObject} to be saved
   * @param origDesignerObject the original {@code DesignerObject} before modification
   * @param <T>                the type of {@code designerObject}
   * @throws ClientProxyException on any error
   */
  public <T extends DesignerObject> void saveDesignerObject(final DesignerZone zone,
                                                            final OpContext context, final T designerObject,
                                                            final T origDesignerObject)
      throws ClientProxyException {
    // Raw construction: getClass() yields Class<? extends DesignerObject>, not Class<T>
    UpdateRequest<T> updateRequest = new UpdateRequest(designerObject.getClass(), context, designerObject,
        origDesignerObject);
    // Both objects and their class go in one UpdateRequest, posted to the zone's root path. The
    // Boolean reply is read but discarded, so failure shows only as an exception.
    try {
      this.post(queryBuilder(zone), updateRequest, Boolean.class);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to save data:", ex);
    }
  }

  /**
   * Retrieves the ID of a named object within the specified instrument.
   *
   * @param instrumentId the ID of the instrument
   * @param type the type of the {@link DesignerObject} containing the desired ID
   * @param name the user-specified name of the desired {@code DesignerObject}
   * @return the ID of the object for the specified {@code instrumentId}, {@code type}, and {@code name}
   * @throws ClientProxyException if the client request fails
   */
  public int getIdByName(final int instrumentId, final DesignerData type, final String name)
      throws ClientProxyException {
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/{type}/id")
        .pathVariable(instrumentId)
        .pathVariable(type)
        .queryParam("name", name);
    try {
      // An empty body raises NullPointerException here instead of a silent unboxing failure. It is
      // not converted into ClientProxyException.
      return Objects.requireNonNull(this.get(queryBuilder, Integer.class));
    } catch (HttpStatusCodeException ex) {
      // Type and name are both added so the failed lookup can be identified from the message.
      throw new ClientProxyException("Failed to lookup ID for " + type + " " + name, ex);
    }
  }
}
