#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that
# maven-dependency-plugin copied to target/aar, mends their resources for
# Debian's old aapt, makes R.java and the resource apk, writes Robolectric's
# test_config.properties and makes the builder stand-in's TLS certificate.
# Called by pom.xml in generate-sources, from the project's root.
set -euo pipefail
framework=$1
target=target
pkg=web2application.a271643220689.com.myapplication
mkdir -p "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"

res_args=(-S src/main/res -S stubs/res)
extra=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # Robolectric's AARs serve the tests alone
  case "$name" in monitor-*|espresso-idling-resource-*) out="$target/test-libs" ;; *) out="$target/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # old aapt: <id name="x"/> as <item type="id">, no format on android: attrs, @+id/ in layouts
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$pkg
EOF

# a self-signed certificate for the builder stand-in, trusted by the test JVM
if [ ! -f "$target/builder.p12" ]; then
  keytool -genkeypair -alias builder -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=app-builder.example -ext SAN=dns:app-builder.example \
    -keystore "$target/builder-key.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias builder -keystore "$target/builder-key.p12" -storepass changeit -file "$target/builder.cer"
  keytool -importcert -noprompt -alias builder -file "$target/builder.cer" \
    -keystore "$target/builder.p12" -storetype PKCS12 -storepass changeit
fi
