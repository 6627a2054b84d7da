/*
 * Creates RestTemplate instances and registers Jackson's parameter-names module on the JSON
 * converter's ObjectMapper, so JSON can bind through constructor parameter names. The most
 * recently configured mapper is kept and exposed by the generated getter. It stays null until
 * getRestTemplate is first called, and also when no Jackson converter is present.
 */
package edu.telravel.designer.client.proxy.support;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import java.util.List;
import java.util.Optional;

import lombok.Getter;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Getter
public class RestTemplateFactory {

    private ObjectMapper objectMapper;

    public RestTemplate getRestTemplate() {
        RestTemplate rt = new RestTemplate();
        configureMessageConverters(rt.getMessageConverters());
        return rt;
    }

    private void configureMessageConverters(final List<HttpMessageConverter<?>> messageConverterList) {
        Optional<ObjectMapper> mapperMaybe = findObjectMapper(messageConverterList);

        mapperMaybe.ifPresent(mapper -> {
            mapper.registerModule(new ParameterNamesModule());
            objectMapper = mapper;
        });
    }

    /**
     * Returns the mapper of any Jackson JSON converter found. An empty result leaves both the
     * template and the stored mapper unchanged.
     */
    private Optional<ObjectMapper> findObjectMapper(final List<HttpMessageConverter<?>> messageConverterList) {
        return messageConverterList.stream()
                .filter(converter -> converter instanceof MappingJackson2HttpMessageConverter)
                .map(converter -> ((MappingJackson2HttpMessageConverter) converter).getObjectMapper())
                .findAny();
    }
}
